#!/bin/bash
# Build step run by the pom in generate-sources. Maven puts no aar on javac's classpath, so each
# aar is unpacked here: its classes.jar and libs/*.jar go into target/classes (the aars only the
# tests use into target/test-classes). Then aapt compiles the app's resources over the aars' into
# target/resources.ap_ and writes R for the app and for each aar with resources.
# Arguments: the JDK's home, the build directory, the folder for the generated R sources.
set -e
jar="$1/bin/jar"; target="$2"; gen="$3"; base="$(cd "$(dirname "$0")/.." && pwd)"
resources=(-S "$base/src/main/res"); packages=""

unpack() { # aar, folder its classes go to
  dir="$target/aars/$(basename "$1" .aar)"
  rm -rf "$dir"; mkdir -p "$dir" "$2"
  (cd "$dir" && "$jar" xf "$1")
  for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$lib" ]; then (cd "$2" && "$jar" xf "$lib" && rm -f META-INF/MANIFEST.MF); fi
  done
}

app_aars=$(tr ':' ' ' < "$target/aars.txt")
for aar in $app_aars; do
  unpack "$aar" "$target/classes"
  if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
for aar in $(tr ':' ' ' < "$target/test-aars.txt"); do
  case " $app_aars " in *" $aar "*) ;; *) unpack "$aar" "$target/test-classes" ;; esac
done

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "${packages#:}" -F "$target/resources.ap_"
