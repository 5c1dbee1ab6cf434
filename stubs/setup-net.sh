#!/usr/bin/env bash
# Network setting for the stand-in server (stubserver.StubServer on 127.0.0.1:443): makes in
# <outdir> the server's key pair server.p12 for every .example host the app names, the trust
# store trust.p12 holding its certificate (both PKCS12, password "changeit"), and a hosts file
# mapping those names to 127.0.0.1 for -Djdk.net.hosts.file. Run again, it keeps what is there
# unless the host list changed.
set -euo pipefail
out=${1:?usage: setup-net.sh <outdir>}
hosts="books.example www.books.example certify.example files.example media.example member.example
www.member.example www.publisher.example www.version-check.example"
keytool=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
mkdir -p "$out"
san=$(printf 'dns:%s,' $hosts)ip:127.0.0.1
if [ ! -f "$out/server.p12" ] || [ ! -f "$out/trust.p12" ] || [ "$(cat "$out/san" 2>/dev/null)" != "$san" ]; then
  rm -f "$out/server.p12" "$out/trust.p12" "$out/server.cer"
  "$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=books.example \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
  "$keytool" -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
  "$keytool" -importcert -noprompt -alias stub -file "$out/server.cer" -storetype PKCS12 \
    -keystore "$out/trust.p12" -storepass changeit
  echo "$san" > "$out/san"
fi
# localhost too: with a hosts file set, the JVM resolves no other name.
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$out/hosts"
