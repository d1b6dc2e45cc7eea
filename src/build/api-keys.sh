#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: builds the stand-in of the app's native library
# "api-keys" (stubs/api-keys/api_keys.c) for this machine, into target/native/libapi-keys.so;
# surefire runs with -Djava.library.path=target/native.
# Usage: api-keys.sh <project basedir> <java.home>
set -euo pipefail
BASE="$1"
JAVA_HOME_DIR="$2"
OUT="$BASE/target/native"
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -Werror \
  -I "$JAVA_HOME_DIR/include" -I "$JAVA_HOME_DIR/include/linux" \
  -o "$OUT/libapi-keys.so" "$BASE/stubs/api-keys/api_keys.c"
