#!/usr/bin/env bash
# Build step that Maven runs before compiling: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path (test-only ones on the test class path), and has Debian's aapt
# make R for the app and for each library with resources, and the resource package (with the assets)
# that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
res=()
packages=()
for aar in "$target"/aar/*/*.aar; do
	dir=$target/unpacked/$(basename "$aar" .aar)
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	case $aar in
		*/aar/test/*) classes=$target/test-classes ;;
		*) classes=$target/classes ;;
	esac
	mkdir -p "$classes"
	if [ -f "$dir/classes.jar" ]; then
		unzip -qo "$dir/classes.jar" -d "$classes"
	fi
	if [ "$classes" = "$target/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
		res+=(-S "$dir/res")
		packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
	fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
	"$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$config/test_config.properties"
