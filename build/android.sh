#!/usr/bin/env bash
# The Android part of the build, run by Maven (pom.xml) after it has resolved the libraries:
#   main: unpack the AARs, link src/main/res with their res through aapt v1 (R classes and the
#         resources apk that Robolectric loads), run Room's processor (kapt), compile the Kotlin
#         sources with the kotlin-android-extensions plugin, then the Java sources, into target/classes.
#   test: compile src/test/kotlin and the stand-in backend of stubs/server into target/test-classes.
# Source files listed in build/not-built.txt are left out of the build (see README.md).
set -euo pipefail
cd "$(dirname "$0")/.."
mode=${1:-main}
T=target/build
FW=/usr/share/android-framework-res/framework-res.apk
OPENS=(); for m in code comp file jvm main model parser processing tree util; do OPENS+=(--add-opens=jdk.compiler/com.sun.tools.javac.$m=ALL-UNNAMED); done
KOTLINC=(java -Xmx3g "${OPENS[@]}" -cp "$(ls $T/tools/*.jar | tr '\n' ':')" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler
  -jvm-target 1.8 -no-stdlib -no-reflect -Xskip-metadata-version-check -nowarn
  -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@libcore.util:warn)
# Packages whose R class the first commit holds, with its own numbers: aapt must not write them again.
# (androidx.recyclerview's and androidx.cardview's hold attributes, whose numbers aapt v1 cannot pin:
# aapt writes those two, with the same numbers for the pinned types, and build/not-built.txt leaves
# the first commit's copies out.)
CHECKED_IN_R="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate"

aar_classpath() {
  local cp=() e d
  IFS=: read -ra entries < "$1" || true
  for e in "${entries[@]}"; do
    case "$e" in
      *.aar) d=$T/aar/$(basename "$e" .aar); cp+=("$d/classes.jar"); for j in "$d"/libs/*.jar; do [ -f "$j" ] && cp+=("$j"); done ;;
      *) cp+=("$e") ;;
    esac
  done
  (IFS=:; echo "${cp[*]}")
}

if [ "$mode" = test ]; then
  [ -d src/test/kotlin ] || exit 0
  rm -rf target/test-classes && mkdir -p target/test-classes
  # AARs that only the tests use (androidx.test's monitor): their classes join target/test-classes.
  for e in $(tr ':' '\n' < $T/test.cp | grep '\.aar$' | grep -vxF -f <(tr ':' '\n' < $T/compile.cp)); do
    d=$T/aar/$(basename "$e" .aar); mkdir -p "$d"; unzip -q -o "$e" -d "$d"
    unzip -qq -o "$d/classes.jar" -d target/test-classes -x 'META-INF/*' 2>/dev/null
  done
  cp=$(aar_classpath $T/test.cp)
  "${KOTLINC[@]}" -cp "target/classes:$cp" -d target/test-classes src/test/kotlin stubs/server
  exit 0
fi

# 1. Unpack each AAR once, with the three rewrites that aapt v1 needs on their res.
res_dirs=() packages=()
IFS=: read -ra entries < $T/compile.cp || true
for e in "${entries[@]}"; do
  case "$e" in *.aar) ;; *) continue ;; esac
  d=$T/aar/$(basename "$e" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$e" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ]; then res_dirs+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case " $CHECKED_IN_R " in *" $p "*) ;; *) packages+=("$p") ;; esac
  fi
done

# 2. aapt v1: R classes for the app and each library package, and the resources apk.
rm -rf $T/r && mkdir -p $T/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" -I $FW -J $T/r -F $T/resources.ap_ "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cp src/main/AndroidManifest.xml $T/AndroidManifest.xml
mkdir -p $T/test-config/com/android/tools
cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.application.koinbazar
EOF

# 3. The sources in the build: src/main/java and stubs/android, less build/not-built.txt.
sources=$T/sources.txt
find src/main/java $([ -d stubs/android ] && echo stubs/android) $T/r -name '*.kt' -o -name '*.java' |
  sort | grep -vxF -f <(grep -v '^#' build/not-built.txt | sed '/^$/d; s|^|src/main/java/|') > $sources
cp=$(aar_classpath $T/compile.cp)

# 4. Room's processor through kapt, over the files that Room reads.
ap=$(ls $T/room-compiler/*.jar | sed 's|^|plugin:org.jetbrains.kotlin.kapt3:apclasspath=|')
rm -rf $T/kapt && mkdir -p $T/kapt/sources $T/kapt/classes $T/kapt/stubs
kapt_opts=(); for a in $ap; do kapt_opts+=(-P "$a"); done
"${KOTLINC[@]}" -cp "$cp" -Xplugin=$(ls $T/plugins/kotlin-annotation-processing-gradle-*.jar) \
  -P plugin:org.jetbrains.kotlin.kapt3:sources=$T/kapt/sources \
  -P plugin:org.jetbrains.kotlin.kapt3:classes=$T/kapt/classes \
  -P plugin:org.jetbrains.kotlin.kapt3:stubs=$T/kapt/stubs \
  -P plugin:org.jetbrains.kotlin.kapt3:aptMode=stubsAndApt \
  -P plugin:org.jetbrains.kotlin.kapt3:correctErrorTypes=true "${kapt_opts[@]}" \
  $(grep -E '/koinbazar/(controller/MarketD(ao|atabase)|model/(MarketModelItem|roomTypeconverter|Data))\.kt$' $sources)
find $T/kapt/sources -name '*.java' >> $sources

# 5. Kotlin (with the synthetic view properties of src/main/res/layout), then Java.
rm -rf $T/kotlin-classes $T/java-classes && mkdir -p $T/kotlin-classes $T/java-classes
"${KOTLINC[@]}" -cp "$cp" -d $T/kotlin-classes \
  -Xplugin=$(ls $T/plugins/kotlin-android-extensions-*.jar) \
  -P plugin:org.jetbrains.kotlin.android:package=com.application.koinbazar \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -P plugin:org.jetbrains.kotlin.android:features=views \
  $(cat $sources)
javac -nowarn -encoding UTF-8 -source 11 -target 11 -proc:none -cp "$T/kotlin-classes:$cp" \
  -d $T/java-classes $(grep '\.java$' $sources)

# 6. target/classes: the app's classes, the AARs' classes and the Room schema output.
rm -rf target/classes && mkdir -p target/classes
for j in $(echo "$cp" | tr ':' '\n' | grep "^$T/aar/"); do unzip -qq -o "$j" -d target/classes -x 'META-INF/*' 2>/dev/null; done
cp -r $T/kotlin-classes/. $T/java-classes/. target/classes/
