package com.prileria.layouts.tilelayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of a TileLayout in percent of its content area (0 to 100), in display order.
 */
public class TilesLayoutProfile {

	private final List<TilePosition> tilePositions;

	private TilesLayoutProfile(List<TilePosition> tilePositions) {
		this.tilePositions = tilePositions;
	}

	/**
	 * A grid of col x row cells, row by row. Starting at the 1-based cell clipPosition, clipCount
	 * cells are each clipped into clipCol x clipRow smaller tiles, which take the cell's place in
	 * the order. No cell is clipped while any of the four clip values is 0 or less.
	 *
	 * @throws IllegalArgumentException if col or row is 0 or less
	 */
	public static TilesLayoutProfile decileClipAny(int col, int row, int clipPosition, int clipCol, int clipRow,
			int clipCount) {
		if (col <= 0 || row <= 0) {
			throw new IllegalArgumentException("col and row must be above 0: " + col + " x " + row);
		}
		boolean clip = clipPosition > 0 && clipCol > 0 && clipRow > 0 && clipCount > 0;
		float w = 100f / col;
		float h = 100f / row;
		List<TilePosition> tiles = new ArrayList<TilePosition>();
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < col; c++) {
				int cell = r * col + c + 1;
				if (clip && cell >= clipPosition && cell < clipPosition + clipCount) {
					float cw = w / clipCol;
					float ch = h / clipRow;
					for (int cr = 0; cr < clipRow; cr++) {
						for (int cc = 0; cc < clipCol; cc++) {
							tiles.add(new TilePosition(c * w + cc * cw, r * h + cr * ch, cw, ch, 1f / (clipCol * clipRow)));
						}
					}
				} else {
					tiles.add(new TilePosition(c * w, r * h, w, h, 1f));
				}
			}
		}
		return new TilesLayoutProfile(tiles);
	}

	public List<TilePosition> getTilePositions() {
		return tilePositions;
	}

	/**
	 * The same profile with x and y, width and height swapped, for the other screen orientation.
	 */
	public TilesLayoutProfile invertedOrientation() {
		List<TilePosition> tiles = new ArrayList<TilePosition>(tilePositions.size());
		for (TilePosition p : tilePositions) {
			tiles.add(new TilePosition(p.getY(), p.getX(), p.getHeight(), p.getWidth(), p.getFactor()));
		}
		return new TilesLayoutProfile(tiles);
	}

	@Override
	public TilesLayoutProfile clone() {
		return new TilesLayoutProfile(new ArrayList<TilePosition>(tilePositions));
	}
}
