/*
 * Callback interface with one method that receives an int view value.
 */
package com.garnerel.bting.config;

/**
 * 手势事件处理接口
 */
public interface OnViewChangeListener {

	public abstract void OnViewChange(int view);

}
