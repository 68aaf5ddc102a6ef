#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path and lets aapt make R for the app and every library package.
# Usage: aars.sh <basedir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3
cd "$target/aars"
for a in main/*.aar test/*.aar; do mkdir -p "x/${a%.aar}"; unzip -qo "$a" -d "x/${a%.aar}"; done
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for j in x/main/*/classes.jar x/main/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$target/classes" -x 'META-INF/*'
done
for j in x/test/*/classes.jar; do unzip -qo "$j" -d "$target/test-classes" -x 'META-INF/*'; done

# support-compat's resources clash with AndroidX's: its package only gets an R
res=() pkgs=()
for d in x/main/*; do
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [[ $d != *support-compat* && -d $d/res ]] && res+=(-S "$d/res")
done
status=0
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" 2> aapt.err || status=$?
cat aapt.err >&2
[ "$status" = 0 ] && ! grep -qi 'error' aapt.err
