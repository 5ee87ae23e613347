#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class paths (target/classes, target/test-classes) and
# compiles the app's and the libraries' resources with aapt into R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
stamp=$out/aar/.stamp
if [ -f "$stamp" ] && [ -f "$out/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $out/aar/main $out/aar/test -newer "$stamp" 2>/dev/null)" ]; then
    exit 0
fi
rm -rf "$out/aar/x" "$out/generated-sources/r"
mkdir -p "$out/aar/x" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

unpack_classes() { # aar folder, class folder
    [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -d "$2"
    for jar in "$1"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    rm -rf "$2/META-INF"
}

libs=()
for aar in "$out"/aar/main/*.aar; do
    dir="$out/aar/x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    unpack_classes "$dir" "$out/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        libs+=("$(wc -l < "$dir/R.txt" 2>/dev/null || echo 0) $dir")
    fi
done
for aar in "$out"/aar/test/*.aar; do
    [ -f "$out/aar/main/$(basename "$aar")" ] && continue
    dir="$out/aar/x/test-$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    unpack_classes "$dir" "$out/test-classes"
done

# With aapt v1 the leftmost -S wins: the app first, then a library before those it depends on.
args=(-S src/main/res)
packages=()
while read -r _ dir; do
    args+=(-S "$dir/res")
done < <(printf '%s\n' "${libs[@]}" | sort -rn)
for aar in "$out"/aar/main/*.aar; do
    dir="$out/aar/x/$(basename "$aar" .aar)"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
touch "$stamp"
