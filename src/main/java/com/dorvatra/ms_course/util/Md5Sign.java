package com.dorvatra.ms_course.util;

import java.security.MessageDigest;

/**
 * MD5签名
 *
 */
public class Md5Sign {

    /**
     * 对数据进行md5签名
     * @param xh 存入签名的数据:一般是学号
     * @return 签名
     */
    public static String sign(String xh)
    {
        String salt = "SIGN_SALT_PLACEHOLDER";
        return md5Hex(xh + salt);
    }

    /**
     * md5签名
     */
    private static String md5Hex(String src)
    {
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        String result = "";
        try {
            byte[] strTemp = src.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp); //获得源字符串的字节数组,调用update()方法,将前面得到的值存入mdTemp(存放于内存中)

            byte[] md = mdTemp.digest(); //操作完成后,需要得到消息摘要,调用digest()方法.返回一个16字节的摘要,即16个元素的数组
            // 每个字节用 16 进制表示的话，使用两个字符，
            // 所表示成 16 进制需要 32 个字符
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) { // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
                byte byte0 = md[i]; // 取第 i 个字节
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,byte0 >>> 4:将byte0无符号的右移动4位(高四位变为低四位),与上0xf:0x0f(即:0x0000 1111)相与,即得到高四位
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            result = new String(str); // 换后的结果转换为字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
