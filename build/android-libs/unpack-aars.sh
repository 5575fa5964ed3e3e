#!/bin/bash
# unpack-aars.sh AAR_FILES_DIR AARS_OUT_DIR CLASSES_OUT_DIR
# No Maven unarchiver knows ".aar", so: each G.A.aar -> AARS_OUT_DIR/G.A/ (classes.jar, res/, AndroidManifest.xml,
# R.txt, libs/, jni/ ...); every classes.jar and libs/*.jar -> CLASSES_OUT_DIR (this module's target/classes).
set -euo pipefail
src=$1; out=$2; classes=$3
rm -rf "$out"; mkdir -p "$out" "$classes"
shopt -s nullglob
for f in "$src"/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "$out/$n"
  for j in "$out/$n"/classes.jar "$out/$n"/libs/*.jar; do unzip -qo "$j" -d "$classes"; done
done
rm -f "$classes"/META-INF/MANIFEST.MF "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA "$classes"/module-info.class
# Debian's aapt (v1) rejects two forms that aapt2 wrote into AAR res/values; rewrite them:
#   <id name="x"/>                        -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/>   -> <attr name="android:x"/>   (a framework attr may not be re-declared)
find "$out" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
  -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g'
echo "unpack-aars.sh: $(ls "$out" | wc -l) AARs, $(find "$classes" -name '*.class' | wc -l) classes"
