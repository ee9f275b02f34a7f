#!/bin/sh
# Maven's build step: AAR classes, resources with R.java's ids, native libraries.
set -e
J=$1/include
shift
mkdir -p target/lib target/aar target/res/values
for f; do case $f in
  *android-all*) A=$f;;
  *.aar) d=target/aar/$(basename $f .aar); unzip -qo $f -d $d; unzip -qo $d/classes.jar -d target/classes;;
esac; done
awk -F'[ =;]+' 'BEGIN { print "<resources>" } /class/ { t = $6 } /0x/ { n = $5; if (t == "style") gsub("_", ".", n)
  print "<public type=\"" t "\" name=\"" n "\" id=\"" $6 "\"/>" } END { print "</resources>" }' \
  src/main/java/xyz/cyritec/perun/R.java >target/res/values/public.xml
R=target/aar/appcompat
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S target/res -S src/main/res -S $R-1.6.1/res \
  -S $R-resources-1.6.1/res -S target/aar/core-1.9.0/res -I $A -F target/resources.ap_
G="gcc -shared -fPIC -Istubs/logosdelivery -o target/lib/lib"
$G"rln.so" -xc /dev/null
$G"c++_shared.so" -xc /dev/null
$G"logosdelivery.so" -Wl,-soname,liblogosdelivery.so stubs/logosdelivery/*.c
$G"logos_messaging_jni.so" -I$J -I$J/linux src/main/jni/*.c -Ltarget/lib -llogosdelivery
