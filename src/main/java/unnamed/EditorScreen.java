/*
 * Builds and drives a list of menu items shown either as a CompactListView or as a ScrollableList,
 * filled by a subclass through populate and localizeItem. Painting creates the list lazily, and
 * keys and pointer events go to the superclass first and then to the list. Auto-scroll starts on
 * the first render and on resume, and stops on pause and unload. A pointer press records where it
 * began and which cell it selected, so that a release can tell a tap on that same cell from a tap
 * elsewhere.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.ScreenMode;

public abstract class EditorScreen extends ContentScreen {
	/**
	 * Where the last press began; a release is treated as a list tap only if this point lies
	 * inside contentView.region.
	 */
	private Point touchStart;
	public ScrollableList contentView;
	/**
	 * Row and column selected at press time, compared on release to spot a tap that stays on one
	 * cell.
	 */
	private int selectedIndex;
	private int selectedColumn;

	public EditorScreen(short[] data, byte flag) {
		super(data);
	}

	public EditorScreen(short[] data) {
		super(data);
	}

	/**
	 * The font follows the screen mode: mode 1 takes the small font and any other mode the large
	 * one. A later call keeps the existing view and only clears its items, so rebuilding does not
	 * make a new view.
	 */
	protected final void createContent() {
		TextFont font;
		if (ScreenMode.current == 1) {
			font = DeviceConfig.getSmallFont();
		} else {
			font = DeviceConfig.getLargeFont();
		}

		if (this.contentView == null) {
			if (this.compactMode) {
				this.contentView = new CompactListView(this.paintBuffer(),
						this.getContent(), font);
			} else {
				this.contentView = new ScrollableList(
						this.offscreen.getGraphics(),
						this.getContent(), font, Resources.image("bg"),
						Resources.image("row"), Resources.image("marker"));
				this.contentView.setLayoutFlags(1);
				this.contentView.enableLoading();
			}
		} else {
			this.contentView.clearItems();
		}

		// Turned off before populate so items added by the subclass are not highlighted as they
		// arrive.
		this.contentView.setHighlightOnAdd(false);
		this.populate(this.contentView);
	}

	protected abstract void populate(ScrollableList list);

	/**
	 * The prefix is joined without a separator, so in mode 1 an icon path "/icon.png" becomes
	 * "/a/icon.png" and in any other mode "/b/icon.png". Null paths are left alone, and the item
	 * is added to contentView even when it has no icons.
	 */
	protected final void localizeItem(MenuItem item) {
		// resources for the small and the large screen mode live under /a and /b
		String prefix = ScreenMode.current == 1 ? "/a" : "/b";
		if (item.getIconPath() != null) {
			item.setIconPath(prefix + item.getIconPath());
		}

		if (item.getAltIconPath() != null) {
			item.setAltIconPath(prefix + item.getAltIconPath());
		}

		this.contentView.addItem(item);
	}

	/**
	 * createContent runs here only while contentView is null; it also runs populate.
	 */
	protected final void paintContent(Graphics graphics) {
		if (this.contentView == null) {
			this.createContent();
		}

		this.contentView.paint(graphics);
	}

	/**
	 * The superclass gets the key first; only when it declines does the list see it, and a key the
	 * list consumes schedules a repaint.
	 */
	public final boolean handleKey(int keyCode, boolean repeat) {
		if (super.handleKey(keyCode, repeat)) {
			return true;
		} else if (this.contentView.handleKey(keyCode, repeat)) {
			this.invalidate();
			return true;
		} else {
			return false;
		}
	}

	public final void render() {
		// Read before super.render changes it, so auto-scroll starts only on a render that finds
		// the screen not yet painted.
		boolean wasPainted = this.painted;
		super.render();
		if (!wasPainted) {
			this.contentView.startAutoScroll();
		}

	}

	public void pauseContent() {
		this.contentView.stopAutoScroll();
	}

	public void unloadScreen() {
		this.contentView.stopAutoScroll();
		super.unloadScreen();
	}

	public final void onResume() {
		super.onResume();
		this.contentView.startAutoScroll();
	}

	public final boolean handlePointerPressed(int x, int y) {
		this.touchStart = new Point(x, y);
		// Touch tracking in the list is reset before anything else, even when the superclass then
		// consumes the press.
		this.contentView.resetTouch();
		if (super.handlePointerPressed(x, y)) {
			return true;
		} else {
			// remember the item under the pointer to detect a tap on release
			if (this.contentView.getItemCount() > 0
					&& this.contentView.selectItemAt(x, y)) {
				this.selectedIndex = this.contentView.selectedIndex;
				this.selectedColumn = this.contentView.selectedColumn;
				return true;
			}

			return false;
		}
	}

	public final boolean handlePointerDragged(int x, int y) {
		if (super.handlePointerDragged(x, y)) {
			return true;
		} else {
			this.contentView.drag(x, y);
			return true;
		}
	}

	/**
	 * With the menu open the superclass handles everything. A release whose press began in the
	 * list selects the cell under it; if that is the same row and column recorded at press time,
	 * the screen unloads and the menu's selected item goes through localizeItem. Otherwise the
	 * list only updates its selection and repaints.
	 */
	public final boolean handlePointerReleased(int x, int y) {
		if (this.menu.isOpen()) {
			return super.handlePointerReleased(x, y);
		} else if (this.touchStart != null
				&& this.contentView.region
						.contains(this.touchStart.x, this.touchStart.y)) {
			this.contentView.activateItemAt(x, y);
			if (this.contentView.selectItemAt(x, y)) {
				if (this.contentView.getItemCount() > 0
						&& this.contentView.selectedColumn == this.selectedColumn
						&& this.contentView.selectedIndex == this.selectedIndex
						&& this.menu != null) {
					this.unloadScreen();
					this.localizeItem(this.menu.getSelected());
					return true;
				} else {
					this.contentView.updateSelection();
					this.invalidate();
					return true;
				}
			} else {
				return false;
			}
		} else {
			return super.handlePointerReleased(x, y);
		}
	}
}
