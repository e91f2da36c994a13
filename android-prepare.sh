#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that copy-dependencies left in
# target/aar, makes R with Debian's aapt, and makes the FAQ stand-in's key and hosts file.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/faq
res=() packages=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; }
    # Robolectric's own AARs (androidx.test) belong on the test class path only.
    case $name in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F $T/resources.ap_

# A self-signed key for the FAQ site's host name, and a hosts file that points it at this machine.
if [ ! -f $T/faq/faq.p12 ]; then
    keytool -genkeypair -alias faq -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.ourocg.cn \
        -ext SAN=dns:www.ourocg.cn -storetype PKCS12 -keystore $T/faq/faq.p12 \
        -storepass faqstub -keypass faqstub >/dev/null 2>&1
fi
echo "127.0.0.1 www.ourocg.cn" > $T/faq/hosts
