/*
 * Draws one piece image on a TicTacToeScreen board, choosing the image row by the flipped flag. It
 * places the image at a pixel origin plus the board's per-cell offset, and draws nothing once
 * active is false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileSprite {

  private TicTacToeScreen map;
  public boolean active;
  public boolean visible;
  public boolean single;
  public boolean flipped;
  private int x;
  private int y;
  private int row;
  private int col;
  
  /**
   * Here the column and row go straight into x and y, and single is set; row and col stay 0, so
   * painting uses the cell [0][0] offsets.
   */
  public TileSprite( TicTacToeScreen map, int col, int row ) {
    this.map = map;
    this.active = true;
    this.single = true;
    this.x = col;
    this.y = row;
  }
  
  public TileSprite( TicTacToeScreen map, int row, int col, boolean flipped, int x, int y ) {
    this.map = map;
    this.active = true;
    this.single = false;
    this.row = row;
    this.col = col;
    this.flipped = flipped;
    this.x = x;
    this.y = y;
  }
  
  public final void paint( Graphics g ) {
    g.setColor( 0, 0, 0 );
    if( active ) {
      if( !flipped ) {
        // Unflipped pieces use pieceImages[1] and flipped ones pieceImages[0], both indexed by col
        // and centered on the computed point below BOARD_TOP.
        g.drawImage( map.pieceImages[ 1 ][ col ], 
                     x + map.getCellOffsets()[ row ][ col ][ 0 ],
                     Layout.BOARD_TOP
                     + y
                     + map.getCellOffsets()[ row ][ col ][ 1 ],
                     Graphics.HCENTER | Graphics.VCENTER );
      } else {
        g.drawImage( map.pieceImages[ 0 ][ col ], 
                     x + map.getCellOffsets()[ row ][ col ][ 0 ],
                     Layout.BOARD_TOP
                     + y
                     + map.getCellOffsets()[ row ][ col ][ 1 ],
                     Graphics.HCENTER | Graphics.VCENTER );
      }
    }
  }
  
}
