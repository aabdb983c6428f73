#!/usr/bin/env bash
# Makes a self-signed TLS certificate for the made-up hosts the tests route to a local proxy,
# and a trust store that holds it (given to the test JVM with -Djavax.net.ssl.trustStore).
# usage: test-tls.sh OUT_DIR
set -euo pipefail
OUT=$1; KT="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}/bin/keytool"
mkdir -p "$OUT"
[ -f "$OUT/truststore.p12" ] && exit 0
rm -f "$OUT"/server.p12 "$OUT"/server.crt
# one "*.x" matches one label only: list every parent domain the app talks to
"$KT" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=service.example" \
  -ext "SAN=dns:*.example,dns:*.app.example,dns:*.campus.example,dns:*.learning.example,dns:*.vendor.example,dns:*.homework.example,dns:*.media-host.example,dns:*.video-host.example,dns:localhost,ip:127.0.0.1" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KT" -exportcert -alias server -keystore "$OUT/server.p12" -storepass changeit -rfc -file "$OUT/server.crt"
"$KT" -importcert -noprompt -alias server -file "$OUT/server.crt" \
  -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit
