/*
 * Runs the whole Spring Boot service against a DisplayServer that is started on a free port and
 * serves a temporary JSON file, with the service pointed at it through the sensors.server
 * property. Each test rewrites that file to change the roster, then polls the service's HTTP
 * endpoints until they show the change, and also checks the controller's acDuList and
 * acDuThreadList directly. The tests run in @Order sequence and share the file, the server and the
 * Spring context, so each test starts from the roster the one before it left.
 */
package com.dravitro.demo.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import com.dravitro.demo.tools.HttpClientUtils;

import stubs.DisplayServer;
import stubs.HubStub;

/**
 * The running service against the display-server stand-in, which serves a data file this test
 * writes. Each roster change is picked up by the service's next 5-second poll.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class helloControllerTests {

    static final String HUB = "30:9C:23:0C:8B:1E";
    static Path data;
    static String displayServer;

    @DynamicPropertySource
    static void displayServer(DynamicPropertyRegistry registry) throws Exception {
        // The file has to hold a valid entry before the server starts, because DisplayServer reads
        // it again on every request; a null DuRs is the no-participant state that the order-2 test
        // expects to find first.
        data = Files.createTempFile("roster", ".json");
        duRs(null);
        // Port 0 lets the system choose a free port, and the bound port is read back to build the
        // URL.
        displayServer = "http://localhost:" + DisplayServer.start(0, data).getAddress().getPort();
        // The value is supplied through a lambda, so it is read while the context is being built,
        // after the server above is already listening.
        registry.add("sensors.server", () -> displayServer);
    }

    @Autowired
    TestRestTemplate rest;

    @Autowired
    helloController controller;

    static String user(int id, String sn) {
        // DuId and UserId are both id, and the fixed profile (age 30, resting 60) is what the
        // activePercent figure in the order-5 test is worked out from.
        return new JSONObject().put("DuId", id).put("UserId", id).put("Sn", sn).put("Name", "U" + id)
                .put("Age", 30).put("Height", 175).put("Weight", 70).put("Sex", 1).put("StaticHr", 60)
                .put("EndTime", 1605186000000L).toString();
    }

    /** The hub's entry with the given DuRs (null: none); the plan's times are in milliseconds. */
    static void duRs(String duRs) throws Exception {
        String plan = "{\"PlanId\":1,\"PlanName\":\"HIIT\",\"BeginTime\":1605182400000,\"EndTime\":1605186000000}";
        // DisplayServer hashes this entry's JSON for its Md5, so any change to the DuRs text gives
        // a new Md5.
        String entry = "{\"DpRs\":[" + plan + "],\"DuRs\":" + (duRs == null ? "null" : duRs) + "}";
        // The whole file is replaced and holds only HUB's entry.
        Files.writeString(data, "{\"" + HUB + "\":" + entry + "}");
    }

    static void roster(String... users) throws Exception {
        // With no users this writes an empty array, which is a different case from duRs(null);
        // reconcilesRosterChanges checks both.
        duRs("[" + String.join(",", users) + "]");
    }

    JSONObject get(String path) {
        return new JSONObject(rest.getForObject(path, String.class));
    }

    /** "UserId:Sn" of each participant /getUserListInfo shows. */
    List<String> participants() {
        JSONArray rs = get("/getUserListInfo").getJSONArray("Rs");
        // Each Rs entry comes back from toList as a Map and is wrapped again as a JSONObject. The
        // sort makes the check independent of the service's order, but it compares strings, so
        // "10:x" would come before "2:x".
        return rs.toList().stream().map(o -> new JSONObject((java.util.Map<?, ?>) o))
                .map(o -> o.getInt("UserId") + ":" + o.getString("Sn")).sorted().collect(Collectors.toList());
    }

    void awaitParticipants(String... expected) throws InterruptedException {
        // Fifteen seconds covers about three 5-second polls, and the failure message reads the
        // participants again at the moment of failure.
        await(() -> participants().equals(List.of(expected)), 15000, () -> "no poll brought " + participants());
        // each participant runs in its own thread, named by its DuId
        assertEquals(controller.acDuList.stream().map(d -> String.valueOf(d.getDuId())).collect(Collectors.toList()),
                controller.acDuThreadList.stream().map(Thread::getName).collect(Collectors.toList()));
        // A participant thread that ended after a roster change would fail this check even if the
        // list matched.
        assertTrue(controller.acDuThreadList.stream().allMatch(Thread::isAlive));
    }

    static void await(BooleanSupplier done, long millis, Supplier<String> why) throws InterruptedException {
        // The condition is tested before any sleep, so a condition that already holds returns at
        // once; the assertion fails only once the condition is still false after the deadline.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, why);
            Thread.sleep(100);
        }
    }

    @Test
    @Order(1)
    void initServerAnswersAtOnce() {
        // The preemptive timeout runs the block on another thread and aborts it after 5 seconds,
        // so both /initServer calls, including the repeat, must answer without waiting on a poll.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertEquals("success", rest.getForObject("/initServer", String.class));
            assertEquals("success", rest.getForObject("/initServer", String.class));
        });
    }

    @Test
    @Order(2)
    void servesClassStatAndUserList() throws Exception {
        // This runs before any roster with users exists, so the service is in the state the null
        // DuRs gave it.
        assertFalse(get("/getClassStat").getBoolean("ClassOn"));
        JSONObject empty = get("/getUserListInfo");
        assertEquals("999", empty.getString("Code"));
        assertTrue(empty.getJSONArray("Rs").isEmpty());

        roster(user(1, "22749"), user(2, "22767"), user(3, "22757"));
        awaitParticipants("1:22749", "2:22767", "3:22757");
        // Code changes from "999" to "0" once the service has participants.
        assertEquals("0", get("/getUserListInfo").getString("Code"));
        assertTrue(get("/getClassStat").getBoolean("ClassOn"));
    }

    @Test
    @Order(3)
    void reconcilesRosterChanges() throws Exception {
        // Writes the roster that order 2 ended with, so this test also holds when it runs alone.
        roster(user(1, "22749"), user(2, "22767"), user(3, "22757"));
        awaitParticipants("1:22749", "2:22767", "3:22757");

        // one removed, one added, a changed Sn refreshed
        roster(user(1, "30001"), user(3, "22757"), user(4, "22700"));
        // User 2 must go, user 4 must appear, and user 1 must stay but show Sn 30001.
        awaitParticipants("1:30001", "3:22757", "4:22700");

        // no user in common
        roster(user(5, "22749"), user(6, "22767"));
        awaitParticipants("5:22749", "6:22767");

        // an empty list stops everyone
        roster();
        awaitParticipants();

        // null DuRs clears everything
        roster(user(1, "22749"), user(2, "22767"));
        awaitParticipants("1:22749", "2:22767");
        duRs(null);
        awaitParticipants();
        // Clearing brings back the starting state: the class is off and Code is "999" again.
        assertFalse(get("/getClassStat").getBoolean("ClassOn"));
        assertEquals("999", get("/getUserListInfo").getString("Code"));
    }

    @Test
    @Order(4)
    void keepsRosterOnSameMd5OrFailedReply() throws Exception {
        roster(user(1, "22749"), user(2, "22767"));
        awaitParticipants("1:22749", "2:22767");
        // This changes the Sn inside the service only. A poll that rebuilt the roster from the
        // file would set it back to 22749.
        controller.acDuList.get(0).setSn("changed");

        Thread.sleep(6000); // a poll with the same Md5
        // The file now lists only another hub, so DisplayServer answers HUB's request with Code 1.
        Files.writeString(data, "{\"00:00:00:00:00:01\":{\"DuRs\":null}}");
        Thread.sleep(6000); // a poll answered with Code 1
        // Both waits are longer than the 5-second poll interval, yet the list and the changed Sn
        // must still be there.
        assertEquals(2, controller.acDuList.size());
        assertEquals("changed", controller.acDuList.get(0).getSn());
    }

    JSONObject participant(int userId) {
        JSONArray rs = get("/getUserListInfo").getJSONArray("Rs");
        for (int i = 0; i < rs.length(); i++) {
            if (rs.getJSONObject(i).getInt("UserId") == userId) {
                return rs.getJSONObject(i);
            }
        }
        // fail always throws, and its generic return type lets it stand as the method's result.
        return fail("no participant " + userId);
    }

    double awaitCleAbove(double cle) throws InterruptedException {
        // The new value is returned so that the next call waits for a rise beyond it, which proves
        // later readings were processed.
        await(() -> participant(1).getDouble("Cle") > cle, 5000, () -> "Cle stays at " + cle);
        return participant(1).getDouble("Cle");
    }

    @Test
    @Order(5)
    void handsHubHeartRatesToTheParticipant() throws Exception {
        roster(user(1, "22749"), user(3, "22767"));
        awaitParticipants("1:22749", "3:22767");

        HubStub.main(new String[]{"--rounds", "3", "22749:120", "22767:95"});
        double cle = awaitCleAbove(0);
        // This second run sends only Sn 22749, so only user 1's Cle has to rise past the first
        // value.
        HubStub.main(new String[]{"--rounds", "2", "22749:120"});
        awaitCleAbove(cle);

        JSONObject hr = participant(1);
        assertEquals(120, hr.getInt("realHr"));
        assertEquals(120, hr.getInt("MaxHr"));
        // 208 - 0.7 * 30 - 60 = 127, and 60 / 127 * 100 = 47.2, kept as 47.
        assertEquals(47, hr.getInt("activePercent")); // (120 - 60) / (208 - 0.7 * 30 - 60)
        assertEquals(95, participant(3).getInt("realHr"));
    }

    @Test
    @Order(6)
    void uploadToolStoresHeartRatesAndDoGetReadsReplies() {
        // main posts req2 to the DisplayServer, which stores realHr by UserId under eqSn: user 1
        // has 116, user 5 has 88 and user 10 has 100.
        HttpClientUtils.main(new String[]{displayServer});
        assertEquals(java.util.Map.of(1, 116, 5, 88, 10, 100), DisplayServer.heartRates.get("00:00:5E:00:53:01"));

        // doGet calls the service itself, and the class is still on because order 5 left two
        // participants.
        String classStat = HttpClientUtils.doGet(rest.getRootUri() + "/getClassStat", "UTF-8");
        assertTrue(new JSONObject(classStat).getBoolean("ClassOn"));
    }
}
