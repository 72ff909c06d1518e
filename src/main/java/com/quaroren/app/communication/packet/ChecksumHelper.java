/*
 * Computes a 16-bit ones'-complement checksum: bytes are summed as big-endian 16-bit words, any
 * carry past 16 bits is folded back into the low bits, an odd trailing byte is padded with a zero
 * low byte, and the folded sum is inverted.
 */
package com.quaroren.app.communication.packet;

public class ChecksumHelper {
    /**
     * 计算校验和
     * 
     * @param buf
     *            需要计算校验和的字节流
     * 
     * @return 校验和
     */
    public static long calculateChecksum(byte[] buf) {
        int length = buf.length;
        int i = 0;
        long sum = 0;

        while (length > 1) {
            sum += ((buf[i] << 8) & 0xFF00) | (buf[i + 1] & 0xFF);

            if ((sum & 0xFFFF0000) > 0) {
                sum &= 0xFFFF;
                sum++;
            }

            i += 2;
            length -= 2;
        }

        if (length > 0) {
            sum += ((buf[i] << 8) & 0xFF00);
            if ((sum & 0xFFFF0000) > 0) {
                sum &= 0xFFFF;
                sum++;
            }
        }
        return ~(sum & 0xFFFF) & 0xFFFF;
    }
}
