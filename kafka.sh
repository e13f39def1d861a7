#!/usr/bin/env bash
# ZooKeeper and a Kafka broker on localhost:9092 from the test jars; data in $KAFKA_DIR.
set -e
d=${KAFKA_DIR:-/tmp/chain-kafka}
cd "$(dirname "$0")"
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$d/cp"
echo '<configuration><appender name="o" class="ch.qos.logback.core.ConsoleAppender"><encoder><pattern>%d %level %logger - %msg%n</pattern></encoder></appender><root level="INFO"><appender-ref ref="o"/></root></configuration>' >"$d/log.xml"
java="java -Dlogback.configurationFile=$d/log.xml -cp $(cat "$d/cp")"
$java org.apache.zookeeper.server.ZooKeeperServerMain 2181 "$d/zk" &
trap 'kill $!' EXIT
printf '%s\n' broker.id=0 listeners=PLAINTEXT://localhost:9092 zookeeper.connect=localhost:2181 \
    log.dirs="$d/logs" offsets.topic.replication.factor=1 > "$d/server.properties"
$java kafka.Kafka "$d/server.properties"
