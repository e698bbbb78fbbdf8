/*
 * Shows a centered panel of language names, lets the player pick one by keys or touch, then stores
 * the choice and opens the login screen. onEnter sizes and places the panel and commands. tick
 * scrolls the shared background, and paint draws the panel and rows from the fields onEnter set.
 * handleInput turns key presses or a pointer release into a row index and the confirm action 1000.
 * onEvent applies that index to the language setting, saves it, reloads strings and resources, and
 * enters the login screen.
 */
package unnamed;

import main.GameManager;

public final class LanguageScreen extends Task implements EventHandler {
  private int panelWidth;
  private int panelHeight;
  private int panelX;
  private int panelY;
  /**
   * -1 means no row is highlighted. Touch screens start that way, and key-driven screens start on
   * row 0.
   */
  private int selectedIndex = -1;
  
  @Override
  public final void onEnter() {
    GameScreen.viewHeight = GameManager.screenHeight;
    

    if (GameManager.screenMode == 2) {
      GameManager.resetScreen();
    }
    else
    {
      GameManager.resetScreen();
    }
    super.onEnter();
    if (GameScreen.activePopup != null) {
      GameScreen.activePopup = null;
    }
    // The clock modulo 9 gives 0 to 8. Values 5 and 6 are then turned into 4, so type 4 comes up
    // three times as often as the others.
    GameState.backgroundType = ((byte)(System.currentTimeMillis() % 9L));
    
    if ((GameState.backgroundType == 5) || (GameState.backgroundType == 6)) {
      GameState.backgroundType = 4;
    }
    GameScreen.setBackgroundVisible(true);
    GameScreen.backgroundOffset = 100;
    
    panelWidth = 170;
    panelHeight = 175;
    if ((GameManager.screenWidth == 128) || (GameManager.screenHeight <= 208)) {
      panelWidth = 126;
      panelHeight = 160;
    }
    // Centers the panel. For example, a width of 240 with panelWidth 170 gives panelX = 120 - 85 =
    // 35.
    panelX = (GameManager.screenWidth / 2 - panelWidth / 2);
    panelY = (GameManager.screenHeight / 2 - panelHeight / 2);
    
    if (GameManager.screenHeight <= 250) {
      panelY -= 10;
    }
    // The confirm command routes action 1000 back to this screen's onEvent. On touch screens its
    // label is empty, because tapping a row confirms instead.
    leftCommand = new Command(GameManager.touchScreen ? "" : Strings.selectLabel, this, 1000, null);
    rightCommand = new Command(Strings.exitLabel, GameManager.getInstance(), 8885, null);
    selectedIndex = -1;
    if (!GameManager.touchScreen) {
      selectedIndex = 0;
    }
    // On wide touch screens both commands are moved to fixed offsets around the center and placed
    // on the command bar row.
    if ((GameManager.touchScreen) && (GameManager.screenWidth >= 320)) {
      leftCommand.x = (GameManager.screenWidth / 2 - 35);
      rightCommand.x = (GameManager.screenWidth / 2 + 88);
      rightCommand.y = (leftCommand.y = GameManager.screenHeight - Task.commandBarHeight);
    }
  }
  

  @Override
  public final void tick()
  {
    GameScreen.backgroundOffset += 1;
    // Wraps the scroll back to 100 once it passes three screen widths plus 100.
    if (GameScreen.backgroundOffset > GameManager.screenWidth * 3 + 100) {
      GameScreen.backgroundOffset = 100;
    }
    super.tick();
  }
  
  @Override
  public final void paint(ScaledGraphics g) {
    g.setColor(0);
    g.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
    
    GameManager.drawBackground(g);
    Drawing.drawPanel(panelX, panelY, panelWidth, panelHeight, g);
    
    g.setColor(Drawing.boxColor);
    // The title box extends 12 pixels left of the text and 10 pixels right of it, which makes it
    // 22 pixels wider than the text.
    g.fillRoundRect(GameManager.halfWidth - Font.titleFont.stringWidth(Strings.languageTitle) / 2 - 12, panelY + 7, Font.titleFont.stringWidth(Strings.languageTitle) + 22, 24, 6, 6);
    
    g.setColor(Drawing.highlightColor);
    g.drawRoundRect(GameManager.halfWidth - Font.titleFont.stringWidth(Strings.languageTitle) / 2 - 12, panelY + 7, Font.titleFont.stringWidth(Strings.languageTitle) + 22, 24, 6, 6);
    Font.titleFont.drawString(g, Strings.languageTitle, GameManager.halfWidth, panelY + 12, 2);
    
    String[] languages = Strings.languageNames;
    int startY = panelY + 50;
    // Each row is 28 pixels high and the rows are 35 pixels apart, starting 50 pixels below the
    // panel top. Row 1's top is at panelY + 85.
    for (int i = 0; i < languages.length; i++)
    { g.setColor(Drawing.boxColor);
      g.fillRect(panelX + 10, startY + i * 35, panelWidth - 20, 28);
      g.setColor(5720393);
      g.drawRect(panelX + 10, startY + i * 35, panelWidth - 20, 28);
      if (i == selectedIndex) {
        g.setColor(Drawing.highlightColor);
        g.fillRect(panelX + 10, startY + i * 35, panelWidth - 20, 28);
        g.setColor(11053224);
        g.drawRect(panelX + 10, startY + i * 35, panelWidth - 20, 28);
      }
      Font.menuFont.drawString(g, languages[i], panelX + panelWidth / 2, startY + i * 35 + 8, 2);
    }
    

    super.paint(g);
    Drawing.drawSoftKeys(g, centerCommand, leftCommand, rightCommand);
  }
  
  @Override
  public final void handleInput() {
    // Any of these four keys flips the selection between rows 0 and 1, whatever the direction. If
    // nothing is selected, it goes to row 0.
    if (GameManager.keyPressed[2] || GameManager.keyPressed[4] || GameManager.keyPressed[6] || GameManager.keyPressed[8]) {
      selectedIndex = (selectedIndex == 0 ? 1 : 0);
    }
    if ((GameManager.pointerReleased) && (GameManager.isPointerIn(panelX + 10, panelY + 45, panelWidth - 10, 70))) {
      if (GameManager.pointerDown) {
        // Each language row is 35 pixels high
        selectedIndex = ((GameManager.pointerY - (panelY + 45)) / 35);
      }
      // A release inside the row area confirms even when pointerDown is false, and then the
      // previous selection is used.
      onEvent(1000, null);
    }
    
    super.handleInput();
    // Keys are cleared after the parent handles them, so the same presses are not seen again on
    // the next tick.
    GameManager.clearKeys();
  }
  
  @Override
  public final void onEvent(int action, Object param) {
    switch (action) {
    case 1000: 
      GameManager.currentDialog = null;
      
      // Any index other than 0, including -1, selects language 1.
      Strings.language = (selectedIndex == 0 ? 0 : 1);
      Settings.putInt("indLanguage", Strings.language);
      
      // The language must be set and stored before the strings are loaded and the settings saved.
      // Resources are reloaded after that, so the login screen opens in the new language.
      Strings.load();
      Settings.save();
      GameManager.reloadResources();
      GameManager.loginScreen.onEnter();
    }
  }
}
