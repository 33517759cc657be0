#!/usr/bin/env bash
# Unpacks each AAR that pom.xml copied to target/aar-files, puts its classes into target/classes,
# then makes R for the app and for every AAR that has resources, and the resource APK, with
# Debian's aapt.
set -e
mkdir -p target/classes target/aars
for f in target/aar-files/*.aar; do
  d=target/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$f" -d "$d"
    # Debian's framework-res.apk predates Android 12, whose attributes values-v31 names.
    rm -rf "$d"/res/values-v31
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d target/classes
    done
  fi
done
res=(-S src/main/res)
[ -d src/main/assets ] && res+=(-A src/main/assets)
pkgs=()
for aar in target/aars/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  # androidx (brought by play-services) repeats the support library's resources: its R is left out,
  # except the splash screen's own.
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && { [[ $pkg != androidx.* ]] || [[ $pkg == androidx.core.splashscreen ]]; }; then
    res+=(-S "$aar/res")
    pkgs+=("$pkg")
  fi
done
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
# The app's own Manifest.java holds its permission names: aapt's copy of it is left out.
rm -f target/generated-sources/r/com/fenbetor/sastasundar/Manifest.java
