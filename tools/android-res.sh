#!/usr/bin/env bash
# Unpacks the AARs onto Maven's class paths and runs aapt: one resource set, an R in every package.
set -euo pipefail
t=target
rdir=${1:-$t/generated-sources/r}
mkdir -p $t/classes $t/test-classes $t/aar $t/aar-classes "$rdir"
res=(-S src/main/res)
pkgs=(com.fw.res com.fw.ls.timely com.fw.basemodules com.fw.swipy com.fw.app)
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/aar-classes -x 'META-INF/*' || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/aar-classes -x "META-INF/*" || true; done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
for a in $t/test-aars/*.aar; do
  n=$(basename "$a" .aar)
  [ -f "$t/aars/$n.aar" ] && continue
  d=$t/aar/test-$n
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*' || true
  fi
done
cp -a $t/aar-classes/. $t/classes/
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$rdir" $([ $# -eq 0 ] && echo -F $t/resources.ap_)
