#!/usr/bin/env bash
# Unpacks each AAR into its own folder and its classes into the class output folder, then has aapt
# make R (for the app and for the libraries that have resources) and the resource package that
# Robolectric reads. Called by Maven: build-res.sh AAR_DIR CLASSES_DIR R_DIR RESOURCE_PACKAGE
set -euo pipefail
aars=$1; classes=$2; rdir=$3; apk=$4
mkdir -p "$classes" "$rdir"
res=()
for f in "$aars"/files/*.aar; do
  d="$aars/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:android.support.mediacompat:android.support.coordinatorlayout
