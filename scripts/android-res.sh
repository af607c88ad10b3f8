#!/usr/bin/env bash
# pom.xml's generate-sources step: puts the AARs that Maven copied to target/aars on the class path
# (their classes.jar unpacked into target/classes, test AARs into target/test-classes), builds the
# app's resources with Debian's aapt into target/app.apk, and compiles the libraries' R classes.
# The app's own R.java is the hand-written one under src/main/java.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/classes $t/test-classes $t/aar $t/gen
res=() pkgs=()
for aar in $t/aars/*/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar) out=$t/classes
  [[ $aar == $t/aars/test/* ]] && out=$t/test-classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 knows no <id> tag and no API 31 attribute.
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    res+=(-S "$dir/res")
  fi
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
find $t/classes $t/test-classes -name module-info.class -delete
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/gen -F $t/app.apk
rm $t/gen/com/gallezo/hid/R.java
javac -nowarn -d $t/classes src/main/java/com/gallezo/hid/R.java $(find $t/gen -name R.java)
