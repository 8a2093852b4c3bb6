/*
 * Packs the header of one command packet into a 16-byte UUID: device id, a rolling sequence
 * number, two app-scene bytes, six MAC bytes, two packet-marker bytes, per-packet length,
 * position, total length and a checksum. createUUID takes the sequence from createSequence, whose
 * static counter is shared by every call in the process. It then writes the fields in reverse
 * order, so the checksum is the first byte and the device id the last.
 */
package com.org.tomlight.ble;

import com.org.tomlight.utils.RBQLog;

import java.util.UUID;

/**
 * 创建命令UUID的工具类
 */

public class CommandUUIDUtils {

    /**
     * Incremented before use, so the first UUID gets 2; values run up to 255 and then wrap to 1,
     * never 0.
     */
    private static int sequence = 0x01;//序列号

    /**
     * 创建UUID
     * @param deviceId 目标设备id
     * @param appScene 应用场景(取低两个字节)
     * @param destMac 目标设备的Mac地址(12位十六进制字符，不带分隔符)
     * @param dataPacket 数据包分割标记(取低两个字节)
     * @param dataLen 分割数据包的每包有效数据长度
     * @param dataPos 分割数据包当前的位置
     * @param dataTotalLen 数据总长度
     * @return 各字节按倒序排列、以校验和开头的UUID
     */
    public static UUID createUUID(int deviceId, int appScene, String destMac, int dataPacket, int dataLen, int dataPos, int dataTotalLen)
    {
        RBQLog.i("deviceId:"+deviceId);
        int uuidSeq = createSequence();

        // Only the low 16 bits of appScene are used: 0x1234 gives first 0x34 and second 0x12.
        int appScene_first = (appScene & 0xff);
        int appScene_second = (appScene >> 8 & 0xff);

        // destMac needs at least 12 characters, and each pair must be hex, or substring or
        // parseInt throws.
        String seqMac0 = destMac.substring(0,2);
        String seqMac1 = destMac.substring(2,4);
        String seqMac2 = destMac.substring(4,6);
        String seqMac3 = destMac.substring(6,8);
        String seqMac4 = destMac.substring(8,10);
        String seqMac5 = destMac.substring(10,12);
        RBQLog.i("mac0s:"+seqMac0+", mac1s:"+seqMac1+", mac2s:"+seqMac2+", mac3s:"+seqMac3+", mac4s:"+seqMac4+", mac5s:"+seqMac5);
        int seqMac_0 = Integer.parseInt(seqMac0.replaceAll("^0[x|X]", ""), 16);
        int seqMac_1 = Integer.parseInt(seqMac1.replaceAll("^0[x|X]", ""), 16);
        int seqMac_2 = Integer.parseInt(seqMac2.replaceAll("^0[x|X]", ""), 16);
        int seqMac_3 = Integer.parseInt(seqMac3.replaceAll("^0[x|X]", ""), 16);
        int seqMac_4 = Integer.parseInt(seqMac4.replaceAll("^0[x|X]", ""), 16);
        int seqMac_5 = Integer.parseInt(seqMac5.replaceAll("^0[x|X]", ""), 16);

        int dataPacket_first = (dataPacket & 0xff);
        int dataPacket_second = (dataPacket >> 8 & 0xff);

        //所有字段之和取低字节作为校验
        int sumForChecking = deviceId + uuidSeq + appScene_first + appScene_second + seqMac_0 + seqMac_1 + seqMac_2
                + seqMac_3 + seqMac_4 + seqMac_5 + dataPacket_first + dataPacket_second + dataLen + dataPos + dataTotalLen & 0xff;

        // This log lists the fields in forward order with the checksum last; the returned UUID
        // uses the reverse order.
        RBQLog.i("发送的uuid:"+String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                deviceId,
                uuidSeq,
                appScene_first,
                appScene_second,
                seqMac_0,
                seqMac_1,
                seqMac_2,
                seqMac_3,
                seqMac_4,
                seqMac_5,
                dataPacket_first,
                dataPacket_second,
                dataLen,
                dataPos,
                dataTotalLen,
                sumForChecking));

        // Because & binds looser than +, the whole sum is masked. Example: id 1, seq 2, scene
        // 0x0102, MAC AABBCCDDEEFF, marker 0, lengths 5, 0, 5 sum to 1291, which gives 0x0B,
        // written first as 0B.
        String UUIDStr = String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                sumForChecking,
                dataTotalLen,
                dataPos,
                dataLen,
                dataPacket_second,
                dataPacket_first,
                seqMac_5,
                seqMac_4,
                seqMac_3,
                seqMac_2,
                seqMac_1,
                seqMac_0,
                appScene_second,
                appScene_first,
                uuidSeq,
                deviceId);

        // Each %02X field gives two hex digits for values 0 to 255, forming the 8-4-4-4-12 layout
        // that UUID.fromString parses.
        return UUID.fromString(UUIDStr);

    }



    /**创建序列
     * @return
     * 序列填0x01-0xff;
     * */
    private static int createSequence(){
        sequence ++;
        if (sequence > 0xff)
            sequence = 0x01;
        return sequence;
    }
}
