/*
 * Reads frame images out of one resource laid out as a count byte, one short size per frame, and
 * then the frame bodies back to back. The constructor reads only the size table. Each loadFrame
 * call reopens the resource, skips to the frame, places its bytes between the fixed PNG header and
 * footer, and decodes the result. It returns null if reading fails.
 */
package tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	String path;
	
	public int frameCount = 0;
	short[] frameSizes;
	
	// PNG signature and the beginning of the IHDR chunk
	private byte[] pngHeader = new byte[]
	{
    -119, 80, 78, 71, 13, 10, 26, 10,
    0, 0, 0, 13, 73, 72, 68, 82,
    0, 0
	};
	// Empty IEND chunk that closes the image
	private byte[] pngFooter = new byte[]
	{
    0, 0, 0, 0, 73, 69, 78, 68,
    -82, 66, 96, -126
	};
	
	public SpriteSheet(String path) {
		this.path = path;
		
		try
		{
			InputStream is = getClass().getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(is);
			frameCount = dis.readByte();
			frameSizes = new short[frameCount];
			for (int i = 0; i < frameCount; ++i) {
				frameSizes[i] = dis.readShort();
			}
			
			is.close();
			System.gc();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	// Frames are stored without the shared PNG header and trailer, which are added back here.
	public final Image loadFrame(int frameIndex)
	{
		Image result = null;
		
		// The size table takes 1 + 2 * frameCount bytes, so with 3 frames, frame 2 starts at 7 +
		// frameSizes[0] + frameSizes[1].
		int dataOffset = 1 + 2 * frameCount;
		for (int i = 0; i < frameIndex; ++i) {
			dataOffset += frameSizes[i];
		}
		
		InputStream is = getClass().getResourceAsStream(path);
		DataInputStream dis = new DataInputStream(is);
		
		try
		{
			// The buffer holds the header, then the frame bytes, then the footer, so the frame
			// body is read into the gap left between the two copies.
			byte[] frameData = new byte[frameSizes[frameIndex] + pngHeader.length + pngFooter.length];
			System.arraycopy(pngHeader, 0, frameData, 0, pngHeader.length);
			System.arraycopy(pngFooter, 0, frameData, frameData.length - pngFooter.length, pngFooter.length);
			dis.skipBytes(dataOffset);
			dis.readFully(frameData, pngHeader.length, frameSizes[frameIndex]);
			result = Image.createImage(frameData, 0, frameData.length);
			is.close();
			System.gc();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
		
	}
	
	public static byte[] readAllBytes(DataInputStream dis) throws IOException {
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int totalToRead = 0;
		
		int numRead;
		// Each read fills the free tail of the buffer, and a full buffer grows by 1024 bytes;
		// reading exactly 1024 bytes leaves a 2048-byte buffer. The result is trimmed to the byte
		// count.
		while ((numRead = dis.read(buffer, totalToRead, buffer.length - totalToRead)) != -1) {
			totalToRead += numRead;
			if (totalToRead == buffer.length) {
				byte[] biggerBuffer = new byte[buffer.length + 1024];
				System.arraycopy(buffer, 0, biggerBuffer, 0, totalToRead);
				buffer = biggerBuffer;
			}
		}
		
		byte[] result = new byte[totalToRead];
		System.arraycopy(buffer, 0, result, 0, totalToRead);
		return result;
	}
	
}
