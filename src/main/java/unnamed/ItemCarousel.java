/*
 * Shows a row of items over a background image, five at a time, with the selected item raised in
 * the middle slot, and runs short animations one frame per paint. An input handler starts an
 * animation by calling its method with step 0, which sets state. Each later paint increments step
 * and calls the same method again until its last step calls resetState. Handlers ignore input
 * unless state is 0. The busy flag marks the carousel as slid down, which turns left and right
 * input into a slide back up.
 */
package unnamed;

import common.GameLoader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemCarousel extends Component {

	private Item[] items = null;
	/**
	 * Indexes into items for the five visible positions, left to right; slots[2] is always the
	 * cursor.
	 */
	private int[] slots = new int[5];
	private int cursor = 0;
	/**
	 * Background image height, used to pin the carousel to the bottom of the screen.
	 */
	private int screenHeight = 0;
	/**
	 * Set by a finished swipe right, a finished select and jumpAhead; cleared when a slide back or
	 * a scroll ends.
	 */
	private boolean busy = false;
	/**
	 * state names the running animation (0 idle, 1 scroll forward, 2 scroll backward, 3 swipe
	 * right, 4 swipe left, 5 select); step counts calls into it.
	 */
	private int state = 0; private int step = 0;
	private int tick = 0;
	
	public ItemCarousel() {
		// With no mode given, the carousel holds mode 100's items. -1 matches no item, so the
		// constructor turns one full round and ends on the first item.
		this(100, -1);
	}

	/**
	 * Builds the item list for the mode, sizes the component to the background image, then rotates
	 * back until the item whose id equals mind is selected.
	 */
	public ItemCarousel(int mode, int mind) {
		
		Item staff, grave, brakes, katana, water, belt, helmet,
		phone, potion2, button, balaclava, chain, lube;			
				
		switch(mode) {
			case 100:
				// The list depends on two connector flags: both set adds button and grave, bonus
				// alone adds button, and extra alone adds grave.
				if (GameLoader.connector.isExtraAvailable() && GameLoader.connector.isBonusAvailable()) {
						
					  	staff = new Item(4,2);
					  	grave = new Item(0,5);
					  	brakes = new Item(23,1);
					  	katana = new Item(1,4);
					  	
					    	phone = new Item(24,22);
					    	water = new Item(225,34);
					    	helmet = new Item(14,3);
					    	
					    	lube = new Item(3,10);	
					    	
					    	potion2 = new Item(6,9);
		
					    	button = new Item(7,16);					    		
					    	chain = new Item(20,40);							    		
					    	belt = new Item(15,32);					    		
						
					items = new Item[] {
						potion2,water,phone,katana,
						staff,chain,brakes,lube,belt,
						helmet,button,null,grave
					};	
				
				} else if (GameLoader.connector.isBonusAvailable()) {
					  
				  	staff = new Item(4,2);
				  	brakes = new Item(23,1);
				  	katana = new Item(1,4);
				  	
				    	phone = new Item(24,22);
				    	water = new Item(225,34);
				    	helmet = new Item(14,3);
				    	
				    	lube = new Item(3,10);	
				    	
				    	potion2 = new Item(6,9);
	
				    	button = new Item(7,16);					    		
				    	chain = new Item(20,40);							    		
				    	belt = new Item(15,32);					    		

					items = new Item[] {
						potion2,water,phone,katana,
						staff,chain,brakes,lube,belt,
						helmet,button,null
					};	
				} else if (GameLoader.connector.isExtraAvailable()) {
						
				  	staff = new Item(4,2);
				  	grave = new Item(0,5);
				  	brakes = new Item(23,1);
				  	katana = new Item(1,4);
				  	
				    	phone = new Item(24,22);
				    	water = new Item(225,34);
				    	helmet = new Item(14,3);
				    	
				    	lube = new Item(3,10);	
				    	
				    	potion2 = new Item(6,9);
	
				    	chain = new Item(20,40);							    		
				    	belt = new Item(15,32);					    		
					
					items = new Item[] {
						potion2,water,phone,katana,
						staff,chain,brakes,lube,belt,
						helmet,null,grave
					};			
				
				}
				// Reached only when neither flag is set, giving the ten-item base list.
				if (items == null) {
				  	staff = new Item(4,2);
				  	brakes = new Item(23,1);
				  	katana = new Item(1,4);
				    	phone = new Item(24,22);
				    	water = new Item(225,34);
				    	helmet = new Item(14,3);
				    	lube = new Item(3,10);
				    	potion2 = new Item(6,9);
				    	chain = new Item(20,40);
				    	belt = new Item(15,32);

					items = new Item[] {
						potion2,water,phone,katana,
						staff,chain,brakes,lube,belt,
						helmet
					};
				}
				/* drop the null placeholders from the list */
				Item[] x = items;
				// Non-null entries are copied in order. The array is rebuilt only if a null was
				// seen, so the 13-entry list with one null becomes 12 items.
				Vector v = new Vector();
				boolean cascade = false;
				for (int i=0; i<x.length; i++) {
					if (x[i]!=null) {
						v.addElement(x[i]);
					} else {
						cascade=true;
					}
				}
				if (cascade) {	
					items = new Item[v.size()];
					for (int i=0; i<v.size(); i++) {
						items[i]=(Item)v.elementAt(i);
					}
				} else {
					items=x;
				}
			break;
			case 101:
			  	katana = new Item(13,9);
			  	potion2 = new Item(9,6);
			  	phone = new Item(5,30);
			  	grave = new Item(10,8);
			  	chain = new Item(8,7);
			
				items = new Item[] {
					grave,
					phone,
					chain,
					katana,
					potion2
				};			
			break;
			case 102:
			  	potion2 = new Item(13,9);
			  	grave = new Item(5,31);
			  	balaclava = new Item(2,3);					    		
			  	lube = new Item(11,21);	
			  	button = new Item(12,20);					    		
					
				items = new Item[] {
					lube,
					potion2,
					grave,
					button,
					balaclava
				};
			break;
			default:
		}
		
		screenHeight = GameLoader.gameData.backgroundImage.getHeight();
		setWidth(GameLoader.gameData.backgroundImage.getWidth());
		setHeight(screenHeight);
		setActive(true);

		// Slots are laid out before the search, so an id already at index 0 needs no rotation; the
		// search is capped at items.length turns.
		layoutSlots();

		/* rotate until the item with the requested id is selected */
		for (int n=0; n<items.length && items[cursor].getId()!=mind; n++) {
			rotateBack();
		}
	}

	/**
	 * Draws the background and every item, then advances the running animation by one step. The
	 * animation methods request a refresh or repaint, so the next frame follows.
	 */
	public final void paint(Graphics g) {
		
		tick=tick+1;

		Display2.reset(g);

		// If the carousel has moved below screenHeight minus carouselMargin, it is pulled back up
		// and every item moves by the same delta. For example, with Y 300, screen 320 and margin
		// 40, Y becomes 280 and the items move up 20.
		if (getY()+Config.carouselMargin> Config.screenHeight) {
			int delta2 = getY();
			setY(Config.screenHeight-Config.carouselMargin);
			delta2 = delta2 - getY();
			for (int i=0; i<items.length; i++) {
				items[i].setY(items[i].getY()-delta2);																				
			}
		}
		g.drawImage(
			GameLoader.gameData.backgroundImage,
			x,getY(),
			Graphics.TOP | Graphics.LEFT
		);
		for (int i=0; i<items.length; i++) {
			items[i].paint(g);
		}

		switch(state) {

			// step is incremented before the call, so an animation's step==0 branch runs only when
			// a handler starts it.
			case 1:
				step++;
				scrollForward();
			break;
			case 2:
				step++;
				scrollBackward();
			break;
			case 3: 
				step++;
				setY(getY()+Config.slideStep);
				swipeRight();			
			break;
			case 4: 
				step++;
				setY(getY()-Config.slideStep);
				swipeLeft();
			break;
			case 5:
				step++;
				setY(getY()+Config.slideStep);
				selectCurrent();
			break;
			default:
			break;
		}
	}

	private void resetState() {
		state=0;
		step=0;
	}

	/**
	 * At step 0 the carousel is pinned to the screen bottom and every item goes back to the normal
	 * row, unselected. Each call moves the five visible items right by scrollStep. After five
	 * calls, rotateBack moves the cursor one back and snaps the items to their slots.
	 */
	private void scrollForward() {

		state=1;
		if (step==0) {
			setPosition(0,Config.screenHeight-screenHeight);
			for (int i=0;i<items.length; i++) {
				items[i].setY(Config.itemY);
				items[i].setSelected(false);
			}
		}
		for (int i=0; i<5; i++) {
			items[slots[i]].setX(items[slots[i]].getX()+Config.scrollStep);
		}
		if (step==4) {
			resetState();
		   	busy = false;
			rotateBack();
		}
		super.setVisible(true);
		GameLoader.gameCanvas.requestRefresh();
	}

	/**
	 * Items move down slideStep per call; the carousel itself moves here at step 0 and in paint on
	 * later steps, five slideSteps in all. At step 4 the carousel is marked busy and hidden.
	 */
	public final void swipeRight() {

		state=3;
		if (step==0) {
			setY(getY()+Config.slideStep);
		}

		for (int i=0; i<items.length; i++) {				
			items[i].setY(items[i].getY()+Config.slideStep);

		}

		if (step==4) {													
			resetState();
		   	busy = true;
			super.setVisible(false);
			GameLoader.gameCanvas.invalidate();
			((Canvas)GameLoader.gameCanvas).repaint();
		}
		GameLoader.gameCanvas.invalidate();
		GameLoader.gameCanvas.repaintComponent(this);
	}
	
	/**
	 * Same downward slide over six calls (steps 0 to 5); at the end the carousel stays visible, is
	 * marked busy, and the cursor's item is activated.
	 */
	private void selectCurrent() {	

		state=5;
		if (step==0) {
			setY(getY()+Config.slideStep);
		}		
		for (int i=0; i<items.length; i++) {
			items[i].setY(items[i].getY()+Config.slideStep);
		}		
		if (step==5) {													
			resetState(); 
		   	busy = true;
			super.setVisible(true);
			GameLoader.gameCanvas.invalidate();
			((Canvas)GameLoader.gameCanvas).repaint();		
			items[cursor].activate();
		}
		GameLoader.gameCanvas.invalidate();
		GameLoader.gameCanvas.repaintComponent(this);
	}

	/**
	 * Reverse of the swipes: the carousel and items move up. At step 4 busy is cleared,
	 * layoutSlots restores item positions, and the carousel is pinned to the screen bottom.
	 */
	public final void swipeLeft() {

		state=4;
		if (step==0) {
			setY(getY()-Config.slideStep);
		}
		for (int i=0; i<items.length; i++) {				
			items[i].setY(items[i].getY()-Config.slideStep);
		}
		if (step==4) {
			resetState();
		   	busy = false;
			layoutSlots();
			setPosition(0,Config.screenHeight-screenHeight);
			GameLoader.gameCanvas.invalidate();
			super.setVisible(true);
		}
		super.setVisible(true);
		GameLoader.gameCanvas.repaintComponent(this);
	}

	/**
	 * Mirror of scrollForward: items move left, and after five calls the cursor moves one forward,
	 * wrapping from the last index to 0.
	 */
	private void scrollBackward() {

		state=2;

		if (step==0) {
			setPosition(0,Config.screenHeight-screenHeight);
			for (int i=0;i<items.length; i++) {
				items[i].setY(Config.itemY);
				items[i].setSelected(false);
			}
		}
		for (int i=0; i<5; i++) {
			items[slots[i]].setX(items[slots[i]].getX()-Config.scrollStep);
		}
		if (step==4) {
			resetState();
	   		busy = false;
			if (cursor<(items.length-1)) {
				cursor++;				
			} else {
				cursor=0;
			}
			layoutSlots();
			super.setVisible(true);			
			((Canvas)GameLoader.gameCanvas).repaint();
		}
		super.setVisible(true);
		GameLoader.gameCanvas.requestRefresh();
	}

	/**
	 * Puts the cursor and its two neighbours on each side into slots, wrapping around the list,
	 * and hides every other item. With 10 items and cursor 0, slots become {8,9,0,1,2}.
	 */
	private void layoutSlots() {

		slots[2]=cursor;

		// the selected item is always kept in the middle slot

		if ((slots[2]+1)<items.length) {
			slots[3]=slots[2]+1;
		} else {
			slots[3]=0;
		}					

		if ((slots[3]+1)<items.length) {
			slots[4]=slots[3]+1;			
		} else {
			slots[4]=0;
		}

		if ((slots[2]-1)>=0) {
			slots[1]=slots[2]-1;
		} else {
			slots[1]=(items.length-1);
		}

		if ((slots[1]-1)>=0) {
			slots[0]=slots[1]-1; 
		} else {
			slots[0]=(items.length-1);
		}

		for (int i=0; i<items.length; i++) {
			items[i].setVisible(false);
		}

		items[slots[0]].setX(0);
		items[slots[0]].setY(Config.itemY);
		items[slots[0]].setSelected(false);
		items[slots[0]].setVisible(true);

		items[slots[1]].setX(Config.slot1X);
		items[slots[1]].setY(Config.itemY);
		items[slots[1]].setSelected(false);
		items[slots[1]].setVisible(true);

		items[slots[2]].setX(Config.slot2X);
		items[slots[2]].setY(Config.selectedItemY);
		items[slots[2]].setSelected(true);
		items[slots[2]].setVisible(true);			

		items[slots[3]].setX(Config.slot3X);
		items[slots[3]].setY(Config.itemY);
		items[slots[3]].setSelected(false);
		items[slots[3]].setVisible(true);

		items[slots[4]].setX(Config.slot4X);
		items[slots[4]].setY(Config.itemY);
		items[slots[4]].setSelected(false);
		items[slots[4]].setVisible(true);

	}

	/**
	 * Takes the -1000-based indexes from KeyCodes.toGameAction. -1006 selects, -1005 and -1004
	 * swipe right, and -1003 and -1002 scroll backward and forward, or slide back while busy. The
	 * return value says whether the key was consumed; both swipe-right keys return false.
	 */
	public synchronized final boolean handleKey(int key) {
		if (state==0) {
			switch(key) {
				case -1006:
					if (!busy) {
						selectCurrent();
					}
				return true;
				case -1005:
					if (!busy) {
						swipeRight();
					}
					return false;
				case -1004:
					if (!busy) {
						swipeRight();
					} 
					return false;
				case -1003:
					if (!busy) {
						scrollBackward();
					} else {
						swipeLeft();
					}			  		
				return true;
				case -1002:
					if (!busy) {
						scrollForward();
					} else {
						swipeLeft();
					}
				return true;
				default:
					return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Bounds are checked with strict comparisons, so a tap on the middle item's edge does not
	 * select it. A tap on the left half of the screen scrolls forward (items move right); the
	 * right half scrolls backward.
	 */
	public final boolean handlePointer(int x, int y) {
		if (state == 0) {
			if (busy) {
				swipeLeft();
			} else {
				if ( (items[slots[2]].getX()<x) && (items[slots[2]].getRight()>x) && (items[slots[2]].getY()<y) && (items[slots[2]].getBottom()>y) ) {
					selectCurrent();
				} else {							
					if (x<(Config.screenWidth/2)) {
						scrollForward();
					} else {
						scrollBackward();
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the cursor one back, wrapping 0 to the last index, and lays out the slots at once with
	 * no animation.
	 */
	private void rotateBack() {
		if (cursor>0) {
			cursor--;				
		} else {
			cursor=items.length-1;
		}
		layoutSlots();
		super.setVisible(true);
		((Canvas)GameLoader.gameCanvas).repaint();			
	}

	/**
	 * Reaches the same offset as a full swipeRight in one call, but stays visible.
	 */
	public final void jumpAhead() {	
		setY(getY()+(Config.slideStep*5));
		for (int i=0; i<items.length; i++) {				
			items[i].setY(items[i].getY()+(Config.slideStep*5));
		}
		busy = true;
		super.setVisible(true);
		((Canvas)GameLoader.gameCanvas).repaint();								
	}

	public final boolean isBusy() {
		return busy;
	}

	public final void markBusy(boolean b) {
		busy=b;
	}

	public final int getState() {
		return state;
	}
	public final void setVisible(boolean b) {
		super.setVisible(b);
	}
	/**
	 * A slide back starts only when focus is newly gained while busy; isFocused is checked before
	 * super.setFocused updates it.
	 */
	public final void setFocused(boolean b) {
		if ((b==true) && (!isFocused())) {
			if (busy) {
				swipeLeft();				
			}
		}	
		super.setFocused(b);
	}

}
