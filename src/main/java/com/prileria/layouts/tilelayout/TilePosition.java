package com.prileria.layouts.tilelayout;

/**
 * One tile: its top-left corner and size (percent of the content area in a profile, pixels once
 * TileLayout has laid them out) and the share of one grid cell it covers.
 */
public class TilePosition {

	private final float x;
	private final float y;
	private final float width;
	private final float height;
	private final float factor;

	public TilePosition(float x, float y, float width, float height, float factor) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.factor = factor;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getFactor() {
		return factor;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TilePosition)) {
			return false;
		}
		TilePosition other = (TilePosition) o;
		return x == other.x && y == other.y && width == other.width && height == other.height
				&& factor == other.factor;
	}

	@Override
	public int hashCode() {
		int h = Float.floatToIntBits(x);
		h = 31 * h + Float.floatToIntBits(y);
		h = 31 * h + Float.floatToIntBits(width);
		h = 31 * h + Float.floatToIntBits(height);
		return 31 * h + Float.floatToIntBits(factor);
	}
}
