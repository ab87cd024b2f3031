#!/bin/sh
# Build step run by Maven: unpacks the AARs that Maven copied into target/aar, puts their classes
# on the class path (test AARs on the test class path), and links the app's resources with theirs
# through Debian's aapt into R.java (the app's and each AAR's package) and resources.apk.
set -e
cd target/aar
for a in */*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for j in compile/*/classes.jar runtime/*/classes.jar; do unzip -qo "$j" -d ../classes; done
for j in test/*/classes.jar; do unzip -qo "$j" -d ../test-classes; done
# This aapt wants ids declared as <item type="id" .../>.
sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|' compile/*/res/values/values.xml
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res \
  $(for r in compile/*/res; do echo -S "$r"; done) \
  --extra-packages "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' compile/*/AndroidManifest.xml | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk -J ../generated-sources/r -F ../resources.apk
