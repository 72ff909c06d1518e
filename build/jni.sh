#!/usr/bin/env bash
# Builds the project's JNI libraries with g++ against Debian's OpenCV (libopencv-dev),
# the same OpenCV as the Java side: src/main/jni/<name>.cpp becomes lib<name>.so.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$base/target}/jni
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
for src in "$base"/src/main/jni/*.cpp; do
    [ -e "$src" ] || continue
    lib=$out/lib$(basename "$src" .cpp).so
    [ "$lib" -nt "$src" ] && [ "$lib" -nt "$base/src/main/jni/cvjni.h" ] && continue
    g++ -O2 -shared -fPIC -o "$lib" "$src" \
        -I"$java_home/include" -I"$java_home/include/linux" \
        $(pkg-config --cflags --libs opencv4)
done
