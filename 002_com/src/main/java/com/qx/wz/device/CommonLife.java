/*
 * Drives a lifecycle through integer states 0 to 8 and wraps each subclass step in a transition:
 * the status moves to an in-progress value, then to the done value if the step returns true, or
 * back to the previous value if it returns false. Only start is gated, since it needs status 2;
 * init and stop run from any state, and close chooses its path from the current status.
 */
package com.qx.wz.device;

public abstract class CommonLife<T, R> implements ILife<T, R> {
	// 未初始化
	protected volatile int mStatus = 0;
	
	@Override
	public void init(T arg) {
		int agoStatus = mStatus;
		// 正在初始化
		mStatus = 1;

		if(reallyInit(arg)) {
			// 初始化成功
			mStatus = 2;
		}else{
			// 初始化失败，回滚到初始化之前状态
			mStatus = agoStatus;
		}
	}

	protected abstract boolean reallyInit(T arg);
	protected abstract boolean reallyStart(R arg);
	protected abstract boolean reallyStop(R arg);
	protected abstract boolean reallyClose();

	@Override
	public void start(R arg) {
		if(mStatus == 2) {
			int agoStatus = mStatus;
			// 正在启动
			mStatus = 3;

			if (reallyStart(arg)) {
				// 启动成功
				mStatus = 4;
			} else {
				// 启动失败，回滚到启动之前状态
				mStatus = agoStatus;
			}
		}
	}

	@Override
	public void stop(R arg) {
		int agoStatus = mStatus;
		// 正在停止
		mStatus = 5;

		if(reallyStop(arg)) {
			// 停止成功
			mStatus = 6;
		}else{
			// 停止失败，回滚到停止之前状态
			mStatus = agoStatus;
		}
	}

	@Override
	public void close() {
		int agoStatus = mStatus;

		// 仅当反初始化动作是由外界主动调用stop()而触发，
		// 才可以走完全部反初始化流程，否则直接执行底层反初始化
		if(mStatus == 6 || mStatus == 5){
			// 正在反初始化
			mStatus = 7;

			if (reallyClose()) {
				// 反初始化成功
				mStatus = 8;
			} else {
				// 反初始化失败，回滚到反初始化之前状态
				mStatus = agoStatus;
			}
		}else{
			// 正在反初始化
			mStatus = 7;

			// From any status other than 5 or 6, for example 4, close first stops with a null
			// argument; if reallyStop returns false, reallyClose is not called and the status
			// returns to 4.
			if(reallyStop(null) && reallyClose()) {
				// 反初始化成功
				mStatus = 8;
			} else {
				// 反初始化失败，回滚到反初始化之前状态
				mStatus = agoStatus;
			}
		}
	}
	
	@Override
	public boolean isStarted() {
		return mStatus == 4;
	}

	@Override
	public int getStatus() {
		return mStatus;
	}
}
