#!/bin/bash
# Starts (or stops) the stand-in for the outside HTTP(S) services, stubs/standin/StandIn.java, on
# 127.0.0.1 ports 80 and 443 (root needed for those ports), in the background.
#
#   stubs/standin.sh [start|stop|restart|status|flags|block-fixed-ip]
#
# Everything it makes goes to target/standin/ (override with STANDIN_DIR):
#   standin.p12      self-signed key and certificate whose SAN covers every name in stubs/hosts
#   truststore.p12   that certificate alone, for the program's JVM (javax.net.ssl.trustStore)
#   hosts            stubs/hosts plus this machine's own name at ECS1_IP, for the program's JVM (jdk.net.hosts.file)
#   data/            what the stand-in keeps (OSS objects); standin.pid and standin.log
# and throw-away WeChat pay client certificates at the paths the code names: /opt/apiclient_cert.p12
# (WXPAY_CLIENT_CERT, the partner withdrawal) and, for the mini-program, apiclient_cert.p12 in
# target/test-classes/WEB-INF/ and target/legion/WEB-INF/, beside the classes roots of the tests and of the exploded war (pom.xml)
# "flags" prints the JVM options the program needs. "block-fixed-ip" points the fixed addresses that the
# code names (203.0.113.10 and .11, port 8080) at this machine (loopback), so no run calls out to them, and
# puts ECS1_IP there too: the address of the server that refreshes the WeChat access tokens
# (Constants.SERVER_ECS1_IP, compared with InetAddress.getLocalHost()), which the hosts file gives this machine.
# Ports: STANDIN_HTTP_PORT (80) and STANDIN_HTTPS_PORT (443). The store password below guards a
# throw-away self-signed key, not a secret.
set -e
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
DIR="${STANDIN_DIR:-$ROOT/target/standin}"
HTTP_PORT="${STANDIN_HTTP_PORT:-80}"
HTTPS_PORT="${STANDIN_HTTPS_PORT:-443}"
PASS="standin"
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
KEYTOOL="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
WXPAY_CLIENT_CERT="${WXPAY_CLIENT_CERT:-/opt/apiclient_cert.p12}"
ECS1_IP="172.18.0.8"

names() {
	# every name of stubs/hosts, one per line
	sed -e 's/#.*//' "$ROOT/stubs/hosts" | awk '{ for (i = 2; i <= NF; i++) print $i }' | sort -u
}

prepare() {
	mkdir -p "$DIR/data"
	if [ ! -f "$DIR/standin.p12" ] || [ "$ROOT/stubs/hosts" -nt "$DIR/standin.p12" ]; then
		rm -f "$DIR/standin.p12" "$DIR/truststore.p12" "$DIR/standin.crt"
		san="ip:127.0.0.1"
		for n in $(names); do san="$san,dns:$n"; done
		# buckets are reached as <bucket>.<endpoint host>
		san="$san,dns:*.oss-cn-beijing.aliyuncs.com,dns:*.oss-cn-beijing-internal.aliyuncs.com,dns:*.oss-cn-hangzhou.aliyuncs.com"
		"$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin" \
			-ext "SAN=$san" -storetype PKCS12 -keystore "$DIR/standin.p12" -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
		"$KEYTOOL" -exportcert -rfc -alias standin -keystore "$DIR/standin.p12" -storepass "$PASS" -file "$DIR/standin.crt" >/dev/null 2>&1
		"$KEYTOOL" -importcert -noprompt -alias standin -file "$DIR/standin.crt" -storetype PKCS12 \
			-keystore "$DIR/truststore.p12" -storepass "$PASS" >/dev/null 2>&1
	fi
	# trust the certificate that the running stand-in serves (one started from another tree serves its own), else this
	# tree's, which a stand-in started from here will serve
	cert="$DIR/standin.crt"
	if healthy && "$KEYTOOL" -printcert -rfc -sslserver "127.0.0.1:$HTTPS_PORT" > "$DIR/running.crt" 2>/dev/null; then
		cert="$DIR/running.crt"
	fi
	if ! cmp -s "$cert" "$DIR/trusted.crt"; then
		rm -f "$DIR/truststore.p12"
		"$KEYTOOL" -importcert -noprompt -alias standin -file "$cert" -storetype PKCS12 \
			-keystore "$DIR/truststore.p12" -storepass "$PASS" >/dev/null 2>&1
		cp "$cert" "$DIR/trusted.crt"
	fi
	# the WeChat pay client certificate that the partner withdrawal (WDWithdrawController) loads from this fixed
	# path, with the merchant id of its code as password; a throw-away key, the stand-in asks no client certificate
	if [ ! -f "$WXPAY_CLIENT_CERT" ] && [ -w "$(dirname "$WXPAY_CLIENT_CERT")" ]; then
		"$KEYTOOL" -genkeypair -alias apiclient -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=YOUR_MCH_ID" \
			-storetype PKCS12 -keystore "$WXPAY_CLIENT_CERT" -storepass YOUR_MCH_ID -keypass YOUR_MCH_ID >/dev/null 2>&1
	fi
	# the one that the mini-program withdrawal (WeixinMchPayKit) loads from WEB-INF/ above its classes root, with the
	# applet's merchant id as password: the tests' classes root and the exploded war's (pom.xml)
	for c in "$ROOT/target/test-classes/WEB-INF/apiclient_cert.p12" "$ROOT/target/legion/WEB-INF/apiclient_cert.p12"; do
		if [ ! -f "$c" ]; then
			mkdir -p "$(dirname "$c")"
			"$KEYTOOL" -genkeypair -alias apiclient -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=YOUR_APPLET_BONUS_MCH_ID" \
				-storetype PKCS12 -keystore "$c" -storepass YOUR_APPLET_BONUS_MCH_ID -keypass YOUR_APPLET_BONUS_MCH_ID >/dev/null 2>&1
		fi
	done
	{
		cat "$ROOT/stubs/hosts"
		echo "# this machine, as the server that refreshes the WeChat access tokens (only on loopback: block-fixed-ip)"
		echo "$ECS1_IP $(hostname)"
	} > "$DIR/hosts"
}

running() {
	[ -f "$DIR/standin.pid" ] && kill -0 "$(cat "$DIR/standin.pid")" 2>/dev/null
}

healthy() {
	curl -s -m 2 -o /dev/null -w '%{http_code}' "http://127.0.0.1:$HTTP_PORT/__standin/health" 2>/dev/null | grep -q 200
}

start() {
	prepare
	if healthy; then
		echo "stand-in already running on port $HTTP_PORT${DIR:+ (pid file $DIR/standin.pid)}"
		return 0
	fi
	nohup "$JAVA" -Djava.awt.headless=true "$ROOT/stubs/standin/StandIn.java" "$HTTP_PORT" "$HTTPS_PORT" \
		"$DIR/standin.p12" "$PASS" "$DIR/data" >>"$DIR/standin.log" 2>&1 &
	echo $! > "$DIR/standin.pid"
	for _ in $(seq 1 60); do
		if healthy; then
			echo "stand-in running (pid $(cat "$DIR/standin.pid")), log $DIR/standin.log"
			return 0
		fi
		if ! running; then break; fi
		sleep 0.5
	done
	echo "stand-in did not start, see $DIR/standin.log" >&2
	tail -n 20 "$DIR/standin.log" >&2 || true
	return 1
}

stop() {
	if running; then
		kill "$(cat "$DIR/standin.pid")"
		for _ in $(seq 1 20); do running || break; sleep 0.25; done
	fi
	rm -f "$DIR/standin.pid"
}

flags() {
	echo "-Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=$PASS -Djavax.net.ssl.trustStoreType=PKCS12"
}

case "${1:-start}" in
start) start ;;
stop) stop ;;
restart) stop; start ;;
status) if running && healthy; then echo "running (pid $(cat "$DIR/standin.pid"))"; else echo "not running"; exit 1; fi ;;
flags) prepare; flags ;;
block-fixed-ip)
	for a in 203.0.113.10 203.0.113.11 "$ECS1_IP"; do
		ip addr replace "$a/32" dev lo
	done
	echo "203.0.113.10, 203.0.113.11 and $ECS1_IP now stand on this machine (loopback)"
	;;
*) echo "usage: $0 [start|stop|restart|status|flags|block-fixed-ip]" >&2; exit 2 ;;
esac
