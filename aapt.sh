#!/usr/bin/env bash
# Called by the build: unpacks the AARs that Maven copied to target/aar, puts their classes on the
# class paths (test-only ones in target/test-classes), and makes R and the resource apk that
# Robolectric loads with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
cible=target
mkdir -p "$cible/classes" "$cible/test-classes" "$cible/generated-sources/r"
ressources=()
paquets=()
for aar in "$cible"/aar/test/*.aar; do
    nom=$(basename "$aar" .aar)
    dossier="$cible/aar/unzip/$nom"
    rm -rf "$dossier" && mkdir -p "$dossier"
    unzip -q -o "$aar" -d "$dossier"
    if [ -e "$cible/aar/main/$nom.aar" ]; then
        classes="$cible/classes"
        [ -d "$dossier/res" ] && ressources+=(-S "$dossier/res")
        paquets+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dossier/AndroidManifest.xml" | head -1)")
    else
        classes="$cible/test-classes"
    fi
    for jar in "$dossier"/classes.jar "$dossier"/libs/*.jar; do
        if [ -e "$jar" ]; then
            unzip -q -o "$jar" -d "$classes"
        fi
    done
done
extra=$(IFS=:; echo "${paquets[*]}")
aapt package -f -m --auto-add-overlay -J "$cible/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${ressources[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$cible/resources.ap_"
