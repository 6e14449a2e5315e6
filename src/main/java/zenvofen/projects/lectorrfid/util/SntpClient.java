/*
 * Performs one SNTP exchange over UDP. requestTime builds a 48-byte client packet, stamps the
 * local send time into it, and receives the server's answer into the same buffer. From the
 * originate, receive and transmit stamps plus the local receipt time it computes the server's
 * time. The result is pinned to SystemClock.elapsedRealtime at receipt, so a caller can advance it
 * by elapsed ticks rather than by the adjustable wall clock. readTimeStamp and writeTimeStamp
 * convert between milliseconds since 1970 and NTP's 32.32 fixed-point seconds since 1900.
 */
package zenvofen.projects.lectorrfid.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an SNTP server (RFC 4330, port 123) for the time over UDP.
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /**
     * Seconds from 1900-01-01, where NTP time starts, to 1970-01-01.
     */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private long ntpTime;
    private long ntpTimeReference;

    /**
     * Returns true when the server answered within timeout milliseconds (0 waits without limit);
     * then getNtpTime and getNtpTimeReference hold the answer.
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The first byte holds mode 3 in the low three bits and version 3 in bits 3 to 5, so
            // it is 3 | 24 = 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // The server copies this stamp into its originate field, which is read back after the
            // answer arrives.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            // The answer overwrites the request buffer.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Receipt time is the send time plus monotonic elapsed ticks, so a wall clock change
            // during the wait does not skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // Half of the two legs' differences is how far the local clock is behind the server.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            // Any failure, such as an unknown host, a timeout or a send error, gives false and
            // leaves the previous ntpTime and reference as they were.
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Server time in milliseconds since 1970, as it was at getNtpTimeReference.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * SystemClock.elapsedRealtime when the answer came.
     */
    public long getNtpTimeReference() {
        return ntpTimeReference;
    }

    private long read32(byte[] buffer, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian: masking with 0xff undoes the sign extension of Java bytes, so four bytes
            // form an unsigned value up to 2^32 - 1.
            value = (value << 8) | (buffer[offset + i] & 0xff);
        }
        return value;
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 2^-32 s; for example 0x80000000 gives 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        // For example, a time ending in 250 ms gives 250 * 2^32 / 1000 = 0x40000000.
        long fraction = ((time % 1000L) * 0x100000000L) / 1000L;
        // Fills both words from their last byte backwards, shifting each value down one byte per
        // step, which leaves them big-endian.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xff);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xff);
            fraction >>= 8;
        }
    }
}
