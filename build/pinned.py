"""Writes res/values/public.xml and ids.xml under OUT from the hand-written
src/main/java/com/caltano/app_real/R$*.java, so that the built resource table gives those
resources exactly those ids. Usage: pinned.py SRC_DIR OUT_RES_DIR"""
import glob
import os
import re
import sys

src, out = sys.argv[1], sys.argv[2]
public, ids = [], []
for path in sorted(glob.glob(os.path.join(src, 'com/caltano/app_real/R$*.java'))):
    kind = path.rsplit('$', 1)[1][:-5]
    if kind == 'navigation':  # aapt 1 knows no navigation resources
        continue
    for name, value in re.findall(r'int (\w+) = (0x[0-9a-f]+);', open(path).read()):
        public.append(f'<public type="{kind}" name="{name}" id="{value}"/>')
        if kind == 'id':
            ids.append(f'<item type="id" name="{name}"/>')
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
for name, lines in (('public.xml', public), ('ids.xml', ids)):
    with open(os.path.join(out, 'values', name), 'w') as f:
        f.write('<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
