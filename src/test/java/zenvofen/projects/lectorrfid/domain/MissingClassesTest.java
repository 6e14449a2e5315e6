/*
 * Checks domain and utility classes away from the screens. A race parsed from JSON must survive
 * storage in SQLite and a trip through a parcelled Intent. Timing point lists must survive joining
 * and splitting, zone offsets come back in seconds, and processed pointer ranges count both of
 * their ends. The SNTP client must work out the server's time from a loopback responder. Only the
 * SNTP test opens a socket, on port 123 of the loopback address, and it closes that socket before
 * checking the offset.
 */
package zenvofen.projects.lectorrfid.domain;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.TimeZone;

import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.Races;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadResponse;
import zenvofen.projects.lectorrfid.util.SntpClient;
import zenvofen.projects.lectorrfid.util.StringsConverter;
import zenvofen.projects.lectorrfid.util.TimezoneUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MissingClassesTest {

    /**
     * The second point holds a comma, so the joined string stored in SQLite must keep it inside
     * one element. The filters array is kept as a JSON string and must come back as objects from
     * getRace.
     */
    private static final String RACES_JSON = "{\"data\":[{\"id\":\"65f1a0c2e4b0a1b2c3d4e501\",\"name\":\"Media\","
            + "\"start_date\":\"2026-03-15 09:00:00\",\"city\":\"Valladolid\",\"country\":\"España\",\"photos\":{\"sm\":\"m.jpg\"},"
            + "\"points\":[\"Salida\",\"Km, 10\",\"Meta\"],\"timezone\":\"Europe/Madrid\","
            + "\"filters\":[{\"enterprise\":\"3000\",\"enterprise_name\":\"Crono\",\"race\":\"A1B20000\",\"race_name\":\"Media\"}]}]}";

    @Test
    public void aDownloadedRaceRoundTripsThroughSqliteAndAnIntent() {
        Race downloaded = new Gson().fromJson(RACES_JSON, Races.class).getData().get(0);
        assertEquals("2026-03-15 09:00:00", downloaded.getStartDate());
        // The photo given under sm is expected back from getXs, and that value is the one that
        // gets stored.
        assertEquals("m.jpg", downloaded.getPhotos().getXs());

        SQLiteImpl sqlite = new SQLiteImpl(RuntimeEnvironment.getApplication());
        StringsConverter converter = new StringsConverter();
        // Points are joined by the converter and filters are serialised with Gson before storage;
        // getRace must undo both for the assertions below to hold.
        sqlite.addRace(downloaded.getId(), downloaded.getName(), downloaded.getStartDate(), downloaded.getCity(), downloaded.getCountry(),
                downloaded.getPhotos().getXs(), "false", converter.convertArrayToString(downloaded.getPoints()),
                downloaded.getTimezone(), new Gson().toJson(downloaded.getFilters()));
        Race stored = sqlite.getRace(downloaded.getId());
        sqlite.close();
        assertArrayEquals(new String[]{"Salida", "Km, 10", "Meta"}, stored.getPoints());
        assertEquals("m.jpg", stored.getPhotos().getXs());
        assertEquals("2026-03-15 09:00:00", stored.getStartDate());
        assertEquals("A1B20000", stored.getFilters().get(0).getRace());

        Intent intent = new Intent().putExtra("RaceIntent", stored);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // The Intent is written to and read back from a real Parcel, so Race and its filters must
        // survive Java serialisation, which is how getSerializableExtra returns the race.
        intent.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading; otherwise createFromParcel would begin
        // at the end of the written data.
        parcel.setDataPosition(0);
        Race travelled = (Race) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("RaceIntent");
        assertEquals("Media", travelled.getName());
        assertEquals("Crono", travelled.getFilters().get(0).getEnterprise_name());
    }

    @Test
    public void timingPointNamesSurviveJoiningAndSplitting() {
        StringsConverter converter = new StringsConverter();
        // The cases cover a comma inside a name, an empty name and a semicolon, so the join must
        // keep each of them inside its own element.
        String[] points = {"Salida", "Km 10, avituallamiento", "", "Meta;final"};
        assertArrayEquals(points, converter.convertStringToArray(converter.convertArrayToString(points)));
        // A string with no separator splits into a one-element array.
        assertArrayEquals(new String[]{"Meta"}, converter.convertStringToArray("Meta"));
        // An empty array must join to something that splits back to zero elements, not to one
        // empty string.
        assertEquals(0, converter.convertStringToArray(converter.convertArrayToString(new String[0])).length);
    }

    @Test
    public void zoneOffsetsAreSecondsWithTheSummerTimeOfNow() {
        TimeZone madrid = TimeZone.getTimeZone("Europe/Madrid");
        long now = System.currentTimeMillis();
        // Madrid's offset depends on whether summer time is in force now, 7200 or 3600 seconds, so
        // the expectation is taken at the same moment.
        int expected = madrid.inDaylightTime(new java.util.Date(now)) ? 7200 : 3600;
        assertEquals(expected, TimezoneUtils.getTimeZoneOffset("Europe/Madrid"));
        // Bogota keeps a fixed offset of minus five hours, so the result is -18000 seconds
        // whatever the date.
        assertEquals(-5 * 3600, TimezoneUtils.getTimeZoneOffset("America/Bogota"));
        // getOffset returns milliseconds for the given instant; dividing by 1000 gives the seconds
        // that the device offset must equal.
        assertEquals(TimeZone.getDefault().getOffset(now) / 1000, TimezoneUtils.getDeviceOffset());
    }

    @Test
    public void processedPointerRunsIncludeBothEnds() {
        TagReadResponse response = new Gson().fromJson(
                "{\"CurrentProcessed\":4,\"PointerProcessed\":[{\"Start\":3,\"End\":5},{\"Start\":9,\"End\":9}],\"TotalProcessed\":10}",
                TagReadResponse.class);
        // Ranges are inclusive. 2 is below the first range, 3 and 5 are its ends, 6 falls in the
        // gap, and the single-value range 9 to 9 still matches.
        assertFalse(response.isBetweenPointers(2));
        assertTrue(response.isBetweenPointers(3));
        assertTrue(response.isBetweenPointers(5));
        assertFalse(response.isBetweenPointers(6));
        assertTrue(response.isBetweenPointers(9));
    }

    @Test
    public void sntpAsksTheServerAndComputesItsTime() throws Exception {
        final long serverAhead = 90_000;
        final DatagramSocket server = new DatagramSocket(123, InetAddress.getLoopbackAddress());
        Thread responder = new Thread(() -> {
            try {
                byte[] buffer = new byte[48];
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                server.receive(request);
                byte[] reply = new byte[48];
                // This is the first NTP header byte: leap indicator 0, version 3 and mode 4, a
                // server reply.
                reply[0] = 0x1C;
                // The client's transmit timestamp at offset 40 is echoed into the originate field
                // at 24, as an SNTP server does, so the client can pair the reply with its request
                // and time the round trip.
                System.arraycopy(buffer, 40, reply, 24, 8);
                long serverTime = System.currentTimeMillis() + serverAhead;
                // The receive and transmit timestamps both carry the shifted time, so the offset
                // the client computes is about 90 seconds plus the loopback delay.
                writeTime(reply, 32, serverTime);
                writeTime(reply, 40, serverTime);
                server.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        responder.start();
        SntpClient client = new SntpClient();
        try {
            assertTrue(client.requestTime("127.0.0.1", 2000));
        } finally {
            // Joining puts a bound on the wait for the responder, and closing the socket frees
            // port 123 even when the assertion above fails.
            responder.join(2000);
            server.close();
        }
        long offset = client.getNtpTime() - System.currentTimeMillis();
        // The one-second tolerance absorbs the time between the server stamping its reply and the
        // local clock being read here.
        assertTrue("offset " + offset, Math.abs(offset - serverAhead) < 1000);
        // With the socket closed, nothing answers on loopback, so a request with a 300 ms timeout
        // must report failure.
        assertFalse(new SntpClient().requestTime("127.0.0.1", 300));
    }

    private static void writeTime(byte[] buffer, int offset, long millis) {
        // NTP counts seconds from 1900, so 2208988800 seconds, the span from 1900 to 1970, are
        // added to the Unix seconds.
        long seconds = millis / 1000 + 2208988800L;
        // The fraction is the millisecond part scaled to 32 bits: 500 ms gives 500 * 2^32 / 1000 =
        // 0x80000000.
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        // Bytes are written in big-endian order. Each pass stores the lowest remaining byte at the
        // highest free index and then shifts it away, so four passes fill both 4-byte fields.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }
}
