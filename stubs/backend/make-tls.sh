#!/bin/sh
# Backend stand-in (tests and the start command only): makes the stand-in's self-signed TLS key
# (server.p12), a trust store holding its certificate (truststore.p12) and a hosts file mapping the
# app's placeholder hosts to the loopback address. The build runs it at generate-test-resources;
# the test JVM gets -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore pointing at the output.
# Usage: make-tls.sh [output dir, default target/backend] [loopback address, default 127.0.0.1]
set -e
out=${1:-target/backend}
address=${2:-127.0.0.1}
names="jalrilio.platform.example jalrilio.live.platform.example jalrilio.preprod.platform.example
platform.example preprod.platform.example fusion.vendor.example
api.collector.example integration.collector.example preprod.collector.example localhost"
mkdir -p "$out"
if [ ! -f "$out/server.p12" ] || [ ! -f "$out/truststore.p12" ]; then
    rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt"
    san="dns:*.platform.example,dns:*.live.platform.example,dns:*.preprod.platform.example"
    for name in $names; do
        san="$san,dns:$name"
    done
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=platform.example" \
        -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass backend -keypass backend
    keytool -exportcert -alias backend -keystore "$out/server.p12" -storetype PKCS12 -storepass backend \
        -file "$out/server.crt"
    keytool -importcert -noprompt -alias backend -file "$out/server.crt" -keystore "$out/truststore.p12" \
        -storetype PKCS12 -storepass backend
fi
: > "$out/hosts"
for name in $names; do
    echo "$address $name" >> "$out/hosts"
done
