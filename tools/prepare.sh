#!/bin/bash
# Build step run by maven-antrun in generate-sources: unpacks the AARs, generates R and the
# resource package with aapt, builds the native MakSekure stand-in and writes Robolectric's config.
# Arguments: project dir, build dir (Maven's buildDir), JDK home.
set -e
P=$1; B=$2; JH=$3
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/native" "$B/aar-x"
RES=(); PKGS=()
for a in "$B"/aar/*.aar; do
    n=$(basename "$a" .aar); d="$B/aar-x/$n"
    out="$B/classes"; case $n in androidx.test.*) out="$B/test-classes";; esac
    if [ ! "$d/.done" -nt "$a" ]; then
        rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$out" && jar xf "$j")
        done
        touch "$d/.done"
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
ASSETS=(); [ -d "$P/src/main/assets" ] && ASSETS=(-A "$P/src/main/assets")
rm -rf "$B/r-new"; mkdir -p "$B/r-new"
aapt package -f -m -J "$B/r-new" -M "$P/src/main/AndroidManifest.xml" -S "$P/src/main/res" "${RES[@]}" \
    "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$B/resources.ap_" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
# Only changed R files are copied, so an unchanged R does not make javac rebuild everything.
(cd "$B/r-new" && find . -name R.java) | while read -r f; do
    cmp -s "$B/r-new/$f" "$B/generated-sources/r/$f" || install -D -m 644 "$B/r-new/$f" "$B/generated-sources/r/$f"
done
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$B/native/libMakSekure.so" "$P/stubs/native/MakSekure.c"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=quavatec.lock.screen.train
CFG
