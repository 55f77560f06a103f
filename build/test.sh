#!/usr/bin/env bash
# Runs JUnit test classes under Robolectric outside Maven, from a private build of the current
# tree (R and the resource APK made afresh by aapt), so that several people can test one work tree.
# Usage: build/test.sh [-Dname=value ...] com.example.SomeTest [more classes]   (after one `mvn -q compile`)
# The -D options (e.g. -Dscreen=... for start.StartApp) go to the test JVM.
set -uo pipefail
cd "$(dirname "$0")/.."
D=(); while [ $# -gt 0 ] && [[ "$1" == -D* ]]; do D+=("$1"); shift; done
out=$(mktemp -d /tmp/test.XXXX); base=$(pwd)
S=(-S src/main/res); P=(com.applovin.sdk com.applovin.mediation com.fenronor.sdk)
for d in target/aar-x/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$pkg" ] && P+=("$pkg")
done
mkdir -p $out/r $out/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/r -F $out/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}")" > $out/aapt.log 2>&1 || { cat $out/aapt.log; exit 1; }
ex=$(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' pom.xml | sed -e 's#\.#\\.#g' -e 's#\*\*#@#g' -e 's#\*#[^/]*#g' -e 's#@#.*#g' | paste -sd'|')
find src/main/java stubs src/test/java $out/r -name '*.java' | grep -vE "^(src/main/java|stubs)/(${ex:-^$})$" > $out/files
cp="$(tr ':' '\n' < target/test-classpath.txt | grep -v '\.aar$' | paste -sd:)"
javac -J-Xmx3g -nowarn -proc:none -encoding UTF-8 --release 17 -d $out/classes -cp "target/classes:$cp" \
  -sourcepath $out/none @$out/files > $out/javac.log 2>&1 || { grep -A3 error $out/javac.log | head -60; exit 1; }
cp -r src/test/resources/. $out/classes/
cat > $out/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.fogg.photovideomaker
P
java -Xmx3g -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED "${D[@]}" -cp "$out/classes:target/classes:$cp" \
  org.junit.runner.JUnitCore "$@"
status=$?
rm -rf $out
exit $status
