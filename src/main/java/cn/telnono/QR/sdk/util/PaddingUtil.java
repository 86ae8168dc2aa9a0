/*
 * Adds and strips PKCS5/PKCS7-style padding: doPKCS5Padding appends between 1 and blockSize bytes,
 * each holding the pad count, and unPKCS5Padding reads the last byte to decide how many bytes to
 * drop.
 */
package cn.telnono.QR.sdk.util;

/**
 * 填充算法
 */
public class PaddingUtil {
	/**
	 * PKCS5填充(PKCS7是PKCS5的超集)
	 * @param in 需要填充的数据
	 * @param blockSize 块大小(1-128)字节  
	 * @return 填充后的数据,数据内容为Input+填充数据,数据的大小为blockSize的整数
	 * 倍,具体填充个数+字节内容为填充个数
	 */
	public static byte[] doPKCS5Padding(byte[] in, int blockSize){
		if(blockSize <= 0 || in == null){
			throw new IllegalArgumentException("in can not be null,and blockSize must > 0");
		}
		// Always adds at least one byte: with blockSize 16, a 16-byte input grows to 32, and a
		// 5-byte input grows to 16 with eleven bytes of value 11.
		int padSize = blockSize*(in.length/blockSize+1);
		
		byte[] paddingData = new byte[padSize];
		
		//得到填充内容
		byte fillByte = (byte)(padSize - in.length);
		System.arraycopy(in, 0, paddingData, 0, in.length);
		for(int i = 0; i < (padSize-in.length); i++){
			paddingData[in.length+i] = fillByte;
		}
		
		return paddingData;
	}

	/**
	 * PKCS5解填充(PKCS7是PKCS5的超集)
	 * @param in 需要去掉填充的数据
	 * @param blockSize 块大小(1-128)字节  
	 * @return 去掉填充后的数据
	 */
	public static byte[] unPKCS5Padding(byte[] in, int blockSize){
		if(in == null || blockSize <= 0 || (in.length%blockSize != 0)){
			throw new IllegalArgumentException("in can not be null,and blockSize must > 0");
		}
		//获取解去得到填充内容
		int padValue = in[in.length-1] & 0xff;
		// Rejects a pad count of 0 or one larger than the block, neither of which doPKCS5Padding
		// can produce.
		if(padValue < 1 || padValue > blockSize){
			throw new IllegalArgumentException("padValue["+padValue+"] invalid ,must >=1 && <="+blockSize);
		}
		
		//解去填充数据
		byte[] out = new byte[in.length-padValue];
		System.arraycopy(in, 0, out, 0, out.length);
		return out;
	}
}
