#!/bin/bash
# Unpacks each AAR that target/aar-files holds: its classes.jar into target/classes, its res/ and
# AndroidManifest.xml into target/aars/<name> for build/app/aapt.sh.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes aars
for aar in aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "aars/$name/.unpacked" ] && [ "aars/$name" -nt "$aar" ] && continue
  rm -rf "aars/$name"; mkdir -p "aars/$name"
  unzip -q -o "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "aars/$name" 2>/dev/null || true
  [ -f "aars/$name/classes.jar" ] && unzip -q -o "aars/$name/classes.jar" -x 'META-INF/*' -d classes || [ $? = 11 ] # 11: only META-INF
  # Kotlin finds a library's top-level functions (OneTimeWorkRequestBuilder) through its module file.
  [ -f "aars/$name/classes.jar" ] && unzip -q -o "aars/$name/classes.jar" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || [ $? = 11 ]
  touch "aars/$name/.unpacked"
  rm -f "aars/$name/classes.jar"
done
