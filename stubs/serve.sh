#!/usr/bin/env bash
# Stand-in download server: builds the game stand-in and the served zips into target/site, then serves them on localhost:8080.
set -e
cd "$(dirname "$0")/.."
data=target/site/client/data
mkdir -p $data/zips target/game/bin
cp stubs/dlist.txt $data/
javac -d target/game stubs/GameClient.java
jar cf target/game/bin/TeldeDexClient.jar -C target/game net
jar cfM $data/zips/linux_bin.zip -C target/game/bin TeldeDexClient.jar
for name in maps music; do
	jar cfM $data/zips/$name.zip -C stubs/$name .
done
exec java stubs/DownloadServer.java target/site
