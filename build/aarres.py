"""Rewrites copies of AAR resource folders (written for aapt 2) so that Debian's aapt 1 accepts them.
Usage: aarres.py RES_DIR...   (the folders are changed in place; they are copies under the build dir)"""
import os
import re
import shutil
import sys

LSTAR_DECLARED = [False]


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>',
                  r'<item name="\1" type="fraction">\2%</item>', text)
    if 'android:lStar' in text:
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
        if not LSTAR_DECLARED[0]:
            text = text.replace('<resources>', '<resources><attr name="android_lStar" format="float"/>', 1)
            LSTAR_DECLARED[0] = True
        text = re.sub(r'<item name="android:lStar">[^<]*</item>', '', text)
    return text


def rewrite_xml(text):
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    return text.replace('"@id/', '"@+id/')


for res in sys.argv[1:]:
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        api = re.search(r'-v(\d+)$', folder)
        if api and int(api.group(1)) >= 30:
            shutil.rmtree(path)
            continue
        for name in os.listdir(path):
            if not name.endswith('.xml'):
                continue
            file = os.path.join(path, name)
            with open(file, encoding='utf-8') as f:
                text = f.read()
            new = rewrite_values(text) if folder.startswith('values') else rewrite_xml(text)
            if new != text:
                with open(file, 'w', encoding='utf-8') as f:
                    f.write(new)
