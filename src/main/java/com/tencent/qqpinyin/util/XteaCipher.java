/*
 * Encrypts and decrypts byte arrays with a 16-round TEA block cipher over chained 8-byte blocks.
 * encrypt writes a header byte holding the padding count, random bytes, the data and seven zero
 * bytes, and processBlock enciphers and chains each full block. decrypt reverses this through
 * decipher and fillDecryptBlock, and returns null when the length, padding or trailing zeros fail
 * the checks. All working state lives in instance fields reset by each call, so one instance runs
 * one call at a time.
 */
package com.tencent.qqpinyin.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * TEA加密解密算法
 */
public final class XteaCipher {
	
	/**
	 * Parse unsigned integer from byte array.
	 *
	 * @param data
	 * @param offset
	 * 
	 * @return a long that can be treated as an unsigned int
	 */
	private static long readUnsignedInt(byte[] data, int offset){
		// Reads four bytes big-endian into a long, so 80 00 00 01 gives 2147483649 rather than a
		// negative int.
		long tmp = 0;
		int end = offset + 4;
		for (int i = offset; i < end; i++){
			tmp <<= 8;
			tmp |= (data[i] & 0xff);
		}
		tmp = (0x00000000ffffffffL & tmp);
		return ((tmp >>> 32) | (tmp));
	}

	
	
	/**
	 * encipher and decipher read its first 16 bytes as four words, so it must hold at least 16
	 * bytes.
	 */
	private byte[] key;
	private Random random = new SecureRandom();
	
	/**
	 * In encrypt these index output; in decrypt they index the input.
	 */
	private int inOffset;
	private int outOffset;
	/**
	 * Position within the current 8-byte block; 8 means the block is full and must be processed.
	 */
	private int blockPos;
	private byte[] iv;
	private byte[] output;
	private byte[] block;
	private int counter;
	private boolean firstBlock = true;
	private int processed;// 已经处理的字节数
	
	/**
	 * XORs the block with the previous ciphertext (the all-zero iv for the first block), enciphers
	 * it, then XORs the result with the previous pre-encipher block, which iv holds; the new
	 * pre-encipher block becomes iv.
	 */
	private void processBlock() {

		// 异或
		for (blockPos = 0; blockPos < 8; blockPos++) {
			if (firstBlock) {
				block[blockPos] = (byte) (this.block[blockPos] ^ iv[blockPos]);

			} else {
				block[blockPos] = (byte) (this.block[blockPos] ^ output[inOffset
						+ blockPos]);
			}
		}
		System.arraycopy(encipher(block), 0, output, outOffset, 8);
		for (blockPos = 0; blockPos < 8; blockPos++) {
			output[outOffset + blockPos] = (byte) (output[outOffset + blockPos] ^ iv[blockPos]);
		}
		System.arraycopy(this.block, 0, iv, 0, 8);
		inOffset = outOffset;
		outOffset += 8;
		blockPos = 0;
		firstBlock = false;
	}
	
	/**
	 * A null or empty string yields null rather than an empty array.
	 */
	public static byte[] toBytes(String source) {
		byte[] bytes = null;
		if (source != null) {
			if (source.length() != 0) {
				bytes = new byte[source.length()];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) source.charAt(i);
				}
			}
		}
		return bytes;
	}
	
	/**
	 * Encipher one block of data with block tea cipher algorithm.
	 *
	 * @param input
	 * 
	 * @return byte array output
	 */
	private byte[] encipher(byte[] input){
		byte[] output = null;
		int delta = 0x9E3779B9;
		int rounds = 16;
		long z = readUnsignedInt(input, 0), y = readUnsignedInt(input, 4), sum = 0;
		long k0 = readUnsignedInt(key, 0);
		long k1 = readUnsignedInt(key, 4);
		long k2 = readUnsignedInt(key, 8);
		long k3 = readUnsignedInt(key, 12);

		try{
			while (rounds-- > 0){
				sum += delta;
				// The mask after each step makes the long arithmetic behave like unsigned 32-bit
				// addition.
				sum = (0x00000000ffffffffL & sum);
				z += ((y << 4) + k0) ^ (y + sum) ^ ((y >>> 5) + k1);
				z = (0x00000000ffffffffL & z);
				y += ((z << 4) + k2) ^ (z + sum) ^ ((z >>> 5) + k3);
				y = (0x00000000ffffffffL & y);
			}

			ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
			DataOutputStream out = new DataOutputStream(bout);
			out.writeInt((int)z);
			out.writeInt((int)y);
			out.close();
			output = bout.toByteArray();
		}	catch (IOException e){}
		return output;
	}

	/**
	 * Returns true early without deciphering once the input is used up; otherwise it XORs the next
	 * ciphertext block into iv and deciphers it, failing only if decipher returns null.
	 */
	private boolean fillDecryptBlock(byte[] input, int inputLen) {
		for (blockPos = 0; blockPos < 8; blockPos++) {
			if (processed + blockPos >= inputLen)
				return true;
			iv[blockPos] ^= input[0 + outOffset + blockPos];
		}
		iv = decipher(iv);
		if (iv == null)
			return false;
		processed += 8;
		outOffset += 8;
		blockPos = 0;
		return true;
	}
	
	/**
	 * Decipher one data block with block tea cipher algorithm.
	 *
	 * @param input
	 * 
	 * @return byte array output
	 */
	private byte[] decipher(byte[] input){
		byte[] output = null;
		int delta = 0x9E3779B9;
		int rounds = 16;
		// 0xE3779B90 is 16 times delta truncated to 32 bits, the sum encipher reaches after 16
		// rounds, so the rounds run backwards from there.
		long z = readUnsignedInt(input, 0), y = readUnsignedInt(input, 4), sum = 0xE3779B90L;
		long k0 = readUnsignedInt(key, 0);
		long k1 = readUnsignedInt(key, 4);
		long k2 = readUnsignedInt(key, 8);
		long k3 = readUnsignedInt(key, 12);
		try{
			while (rounds-- > 0) {
				y -= ((z << 4) + k2) ^ (z + sum) ^ ((z >>> 5) + k3);
				y = (0x00000000ffffffffL & y);
				z -= ((y << 4) + k0) ^ (y + sum) ^ ((y >>> 5) + k1);
				z = (0x00000000ffffffffL & z);
				sum -= delta;
				sum = (0x00000000ffffffffL & sum);
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
			DataOutputStream out = new DataOutputStream(bout);
			out.writeInt((int)z);
			out.writeInt((int)y);
			out.close();
			output = bout.toByteArray();
		}	catch (IOException e){}
		return output;
	}
	
	
	
	public final byte[] decrypt(byte[] input, byte[] key) {
		int inputLen = input.length;

		inOffset = 0;
		outOffset = 0;
		this.key = key;		
		byte[] in = new byte[8];
		// The input must be whole blocks and at least 16 bytes long; anything else returns null.
		if (inputLen % 8 == 0 && inputLen >= 16) {
			iv = decipher(input);
			// The low three bits of the first byte give the padding count; the header byte, two
			// random bytes and seven zeros also come off, so 16 input bytes with padding 1 give 5.
			blockPos = iv[0] & 0x07;
			int outputLen = inputLen - blockPos - 10;
			if (outputLen >= 0) {
				for (int i = 0; i < in.length; i++) {
					in[i] = 0x00;
				}

				output = new byte[outputLen];
				inOffset = 0;
				outOffset = 8;
				processed = 8;
				// Moves past the header byte and padding; the loop then skips the two random
				// bytes.
				blockPos++;
				for (counter = 1; counter <= 2;) {
					if (blockPos < 8) {
						blockPos++;
						counter++;
					}
					if (blockPos == 8) {
						in = input;
						if (!fillDecryptBlock(input, inputLen))
							return null;
					}
				}

				for (int i = 0; outputLen != 0;) {
					if (blockPos < 8) {
						output[i] = (byte) (in[0 + inOffset + blockPos] ^ iv[blockPos]);
						i++;
						outputLen--;
						blockPos++;
					}
					if (blockPos == 8) {
						in = input;
						inOffset = outOffset - 8;
						if (!fillDecryptBlock(input, inputLen))
							return null;
					}
				}

				// The seven trailing bytes must decode to zero; any other value, from a wrong key
				// or damaged data, gives null.
				for (counter = 1; counter < 8;) {
					if (blockPos < 8) {
						if ((in[0 + inOffset + blockPos] ^ iv[blockPos]) != 0)
							return null;
						blockPos++;
					}
					if (blockPos == 8) {
						in = input;
						inOffset = outOffset;
						if (!fillDecryptBlock(input, inputLen))
							return null;
					}
					counter++;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return output;
	}

	public final byte[] encrypt(byte[] input, byte[] key) {
		int inputLen = input.length;

		block = new byte[8];
		iv = new byte[8];
		blockPos = 1;
		counter = 0;
		inOffset = 0;
		outOffset = 0;
		this.key = key;
		firstBlock = true;

		// Makes the total a multiple of 8: inputLen 5 gives (5+10)%8 = 7, so 1 padding byte and 16
		// output bytes.
		blockPos = ((inputLen + 10) % 8);
		if (blockPos != 0) {
			blockPos = 8 - blockPos;
		}
		
		output = new byte[blockPos + inputLen + 10];
		// Random high five bits with the padding count in the low three, which decrypt reads back.
		block[0] = (byte) ((random.nextInt() & 0xff) & 0xf8 | blockPos);
		for (int i = 1; i <= blockPos; i++) {
			block[i] = (byte) (random.nextInt() & 0xff);
		}
		blockPos++;
		for (int i = 0; i < 8; i++) {
			iv[i] = 0;
		}

		for (counter = 1; counter <= 2;) {
			if (blockPos < 8) {
				block[(blockPos++)] = (byte) (random.nextInt() & 0xff);
				counter++;
			}
			if (blockPos == 8) {
				processBlock();
			}
		}

		for (int i = 0; inputLen > 0;) {
			if (blockPos < 8) {
				block[(blockPos++)] = input[(i++)];
				inputLen--;
			}
			if (blockPos == 8) {
				processBlock();
			}
		}

		for (counter = 1; counter <= 7;) {
			if (blockPos < 8) {
				block[(blockPos++)] = 0;
				counter++;
			}
			if (blockPos == 8) {
				processBlock();
			}
		}
		return output;
	}
}
