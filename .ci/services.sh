#!/usr/bin/env bash
# Installs (from Debian's packages, when missing) and starts the services the program needs:
# MariaDB (database "legion", user legion/legion), Redis, memcached, RocketMQ (for the ONS client) and a mail receiver
# (aiosmtpd on port 25, keeping every mail it receives as a file of the Maildir /var/mail/legion), all on 127.0.0.1.
# Used by the README's start command and by .ci/run.
set -eu
cd "$(dirname "$0")/.."
missing=()
command -v mysqld >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || missing+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || missing+=(redis-server)
command -v memcached >/dev/null 2>&1 || missing+=(memcached)
/usr/bin/python3 -c 'import aiosmtpd' >/dev/null 2>&1 || missing+=(python3-aiosmtpd)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
    (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS legion CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'legion'@'localhost' IDENTIFIED BY 'legion';
CREATE USER IF NOT EXISTS 'legion'@'127.0.0.1' IDENTIFIED BY 'legion';
GRANT ALL ON legion.* TO 'legion'@'localhost';
GRANT ALL ON legion.* TO 'legion'@'127.0.0.1';
SQL
if [ -f src/main/resources/schema.sql ]; then
    mysql -uroot legion < src/main/resources/schema.sql
fi

redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --save '' --daemonize yes >/dev/null
pgrep -x memcached >/dev/null 2>&1 || memcached -d -u root -l 127.0.0.1 -p 11211
for _ in $(seq 1 20); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 0.5; done

# RocketMQ 4.x name server (127.0.0.1:9876) and broker (10911) for the ONS client, from Maven Central's jars
if ! (exec 3<>/dev/tcp/127.0.0.1/10911) 2>/dev/null; then
    MQ="$PWD/target/rocketmq"; mkdir -p "$MQ/conf" "$MQ/store"
    printf '%s\n' '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>mq</artifactId><version>1</version><dependencies>' \
        '<dependency><groupId>org.apache.rocketmq</groupId><artifactId>rocketmq-broker</artifactId><version>4.9.7</version></dependency>' \
        '<dependency><groupId>org.apache.rocketmq</groupId><artifactId>rocketmq-namesrv</artifactId><version>4.9.7</version></dependency></dependencies></project>' > "$MQ/pom.xml"
    mvn -q -B -f "$MQ/pom.xml" dependency:copy-dependencies -DoutputDirectory="$MQ/lib"
    for n in namesrv broker; do
        echo "<configuration><appender name=\"F\" class=\"ch.qos.logback.core.FileAppender\"><file>$MQ/$n.log</file><encoder><pattern>%d %p %c{0} - %m%n</pattern></encoder></appender><root level=\"INFO\"><appender-ref ref=\"F\"/></root></configuration>" > "$MQ/conf/logback_$n.xml"
    done
    printf '%s\n' brokerClusterName=DefaultCluster brokerName=broker-a brokerId=0 namesrvAddr=127.0.0.1:9876 brokerIP1=127.0.0.1 \
        listenPort=10911 autoCreateTopicEnable=true aclEnable=false "storePathRootDir=$MQ/store" "storePathCommitLog=$MQ/store/commitlog" \
        mappedFileSizeCommitLog=67108864 > "$MQ/conf/broker.conf"
    mq() { (ROCKETMQ_HOME="$MQ" nohup java -Xmx256m --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED --add-opens java.base/jdk.internal.ref=ALL-UNNAMED \
        -cp "$MQ/lib/*" "$@" >>"$MQ/start.log" 2>&1 &) }
    (exec 3<>/dev/tcp/127.0.0.1/9876) 2>/dev/null || mq org.apache.rocketmq.namesrv.NamesrvStartup
    for _ in $(seq 1 30); do (exec 3<>/dev/tcp/127.0.0.1/9876) 2>/dev/null && break; sleep 1; done
    mq org.apache.rocketmq.broker.BrokerStartup -c "$MQ/conf/broker.conf"
    for _ in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/10911) 2>/dev/null && break; sleep 1; done
fi
# mail receiver for UtilityService.sendMail (mail.smtp.host/port): every mail, whatever its recipients, becomes a file
# in /var/mail/legion/new
if ! (exec 3<>/dev/tcp/127.0.0.1/25) 2>/dev/null; then
    (nohup /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:25 -c aiosmtpd.handlers.Mailbox /var/mail/legion \
        >>/var/log/legion-mail.log 2>&1 &)
    for _ in $(seq 1 20); do (exec 3<>/dev/tcp/127.0.0.1/25) 2>/dev/null && break; sleep 0.5; done
fi
echo "services: mariadb, redis, memcached, rocketmq, mail up"

