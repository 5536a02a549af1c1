/*
 * Process-wide pool of reusable frame buffers passed from a producer to a consumer. The producer
 * calls obtainBuffer, fills the buffer, then hands it back with queueFrame. The consumer calls
 * takeFrame and passes the frame to returnFrame so that it can be obtained again.
 */
package com.lorlator.mobile.videosdk;

import com.lorlator.mobile.video.codec.FrameBufferQueue;

import java.nio.ByteBuffer;

public class BufferPool {
	private static final BufferPool INSTANCE = new BufferPool();
	private static final int BUFFER_COUNT = 3;
	
	private FrameBufferQueue codecPool;
		
	private BufferPool() {
		codecPool = new FrameBufferQueue();
		codecPool.setBlocking(false);
	}
	
	public synchronized ByteBuffer obtainBuffer(int capacity) {
		// A request for a different capacity reallocates BUFFER_COUNT buffers of the new size. For
		// example, asking for 1024 after 2048 rebuilds the pool.
		if(codecPool.getBufferSize() != capacity) {
			codecPool.allocate(BUFFER_COUNT, capacity);
		}
		FrameBufferQueue.Frame datas = codecPool.obtainFree();
			
		ByteBuffer buf = null;
		// Null comes back when no free frame is available.
		if(datas != null) {
			buf = datas.getBuffer();
		}
		
		return buf;
	}
	
	public synchronized void queueFrame(ByteBuffer buf, int width, int height) {
		// The frame is found by its backing array, so buf must be an array-backed buffer taken
		// from this pool; any other buffer is ignored.
		FrameBufferQueue.Frame data = codecPool.findByArray(buf.array());
		
		if(data != null) {
			data.width = width;
			data.height = height;
			codecPool.queueFilled(data);
		}
	}
	
	public FrameBufferQueue.Frame takeFrame() {
		return codecPool.takeFilled();
	}
	
	public synchronized void returnFrame(FrameBufferQueue.Frame ins) {
		codecPool.recycle(ins);
	}
	
	public static BufferPool getInstance(){
		return INSTANCE;
	}
	
	public void reset() {
		codecPool.reset();
	}
}
