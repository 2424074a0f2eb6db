# Takes the classes out of the two aar packages that Maven cannot put on a classpath itself:
# Bugly's crash report (main code) and androidx.test:monitor (Robolectric's tests).
set -e
mvn -q dependency:copy -Dartifact=com.tencent.bugly:crashreport:4.1.9.3:aar -DoutputDirectory=target/aar
mvn -q dependency:copy -Dartifact=androidx.test:monitor:1.8.0:aar -DoutputDirectory=target/aar
cd target/aar
jar xf crashreport-4.1.9.3.aar classes.jar && mv classes.jar bugly.jar
jar xf monitor-1.8.0.aar classes.jar && mv classes.jar monitor.jar
