#!/usr/bin/env bash
# Android steps that Maven has no plugin for here. Run by the pom in generate-sources:
#   build/android.sh <build dir>
# 1. puts each AAR's classes on the class path (classes.jar, libs/*.jar -> classes or test-classes),
# 2. pins the ids of com/caltano/app_real/R$*.java (build/pinned.py), compiles the app's and the AARs' resources with Debian's aapt 1 into resources.ap_ and R.java,
# 3. writes Robolectric's test_config.properties,
# 4. builds the msaoaidsec stand-in library (stubs/native) for this machine.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(cd "$1" && pwd)
aars=$out/aars
work=$out/android
rm -rf "$work"
mkdir -p "$work/res" "$work/gen" "$out/classes" "$out/test-classes/com/android/tools"

packages=()
resdirs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  case "$name" in monitor-*|espresso-*|core-1.*-test*) dest=$out/test-classes ;; *) dest=$out/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ] && [ "$dest" = "$out/classes" ]; then
    resdirs+=("$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done

# aapt 1 reads resources written for aapt 2 only after these rewrites (see shared build notes).
python3 "$root/build/aarres.py" "${resdirs[@]}"

python3 "$root/build/pinned.py" "$root/src/main/java" "$work/pinned"
args=(-S "$work/pinned")
for d in "${resdirs[@]}"; do args+=(-S "$d"); done
extra=$(IFS=:; echo "com.caltano.common:${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$work/gen" --extra-packages "$extra" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.caltano.sao
EOF

mkdir -p "$out/native"
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$out/native/libmsaoaidsec.so" "$root/stubs/native/msaoaidsec.c"
