#!/usr/bin/env bash
# Unpacks every copied AAR into target/aar/<name>/ and flattens the classes of all of them
# (classes.jar and libs/*.jar, without META-INF) into target/classes; test-only AARs go to
# target/test-classes-aar for surefire's additional classpath.
set -euo pipefail
target=$1
flatten() { # <aar dir> <unpack root> <classes dir>
  local src=$1 root=$2 out=$3
  mkdir -p "$root" "$out"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$root/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$j" ] || continue
      (cd "$out" && jar xf "$j")
    done
  done
  rm -rf "$out/META-INF"
}
flatten "$target/aars" "$target/aar" "$target/classes"
# support-media-compat 28 and androidx.media both hold android.support.v4.media: keep support's.
if [ -e "$target/aar/androidx.media.media-1.2.1/classes.jar" ]; then
  (cd "$target/classes" && jar xf "$target/aar/com.android.support.support-media-compat-28.0.0/classes.jar" android/support/v4/media)
fi
flatten "$target/test-aars" "$target/test-aar" "$target/test-classes-aar"
