/*
 * Queues short text messages and shows them one at a time in a strip along the top of the screen.
 * Each message slides in from the right, holds, then scrolls off to the left. All state is static.
 * addMessage feeds the pending list, update advances a once-per-call state machine that takes
 * messages from that list, and render draws the current message at scrollX, clipped to the strip's
 * height. initStatics must run before use, and clearStatics undoes it.
 */
package unnamed;

import main.GameManager;

public final class SubtitleManager
{
  private static MessageList pending;
  private static Message current;
  private static int state;
  private static int stateTimer;
  private static int scrollX;
  private static int textWidth;
  private static int targetX;
  public static int panelHeight;
  
  static {
    NHQuyet.regClass(43);
    initStatics();
  }
  
  public static void render(ScaledGraphics g) {
    int width = GameManager.screenWidth;
    
    if (current != null) {
      g.setClip(0, 0, GameManager.screenWidth, GameManager.screenHeight);
      if (!GameManager.touchScreen) {
        Drawing.drawPanel(-6, -4, width + 10, panelHeight + 8, g);
      }
      else {
        g.setColor(0);
        g.fillRect(0, 0, width, panelHeight);
      }
      

      // Clipping to the strip keeps long text from being drawn below it.
      g.setClip(0, 0, width, panelHeight + 5);
      


      current.font.drawString(g, current.text, scrollX, 5, 0);
    }
  }
  

  // States: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take the next pending message.
  public static void update()
  {
    if (GameManager.touchScreen) {
      // On touch screens the strip is 20 pixels high while a message is active, and 0 once the
      // queue empties.
      panelHeight = 20;
    }
    
    if (state == 0) {
      // Each step closes a third of the gap, truncated. With a width of 240 and targetX 2, scrollX
      // goes from 240 to 161, then 108, and so on, until it is within 3 pixels.
      scrollX += (targetX - scrollX) / 3;
      if (scrollX - targetX < 3) {
        scrollX = (targetX + 2);
        state = 2;
        stateTimer = 0;
      }
    } else if (state == 2) {
      stateTimer += 1;
      if (stateTimer > current.duration) {
        state = 3;
        stateTimer = 0;
      }
    } else if (state == 3) {
      // The text scrolls 6 pixels per step while its right end is left of the screen width minus
      // 160 (plus targetX), and 2 pixels otherwise.
      if (scrollX + textWidth < targetX + GameManager.screenWidth - 160) {
        scrollX -= 6;
      } else {
        scrollX -= 2;
      }
      if (scrollX + textWidth < targetX) {
        state = 4;
        stateTimer = 0;
      }
    } else if (state == 4) {
      stateTimer += 1;
      if (stateTimer > 10) {
        state = 5;
        stateTimer = 0;
      }
    } else if (state == 5) {
      if (pending.size() > 0) {
        Message m = (Message)pending.firstElement();
        pending.removeElementAt(0);
        

        // A message repeating the shown one is dropped and state stays 5, so the next call takes
        // the following message.
        if ((current != null) && (m.text.equals(current.text))) {
          return;
        }
        
        current = m;
        textWidth = m.font.stringWidth(current.text);
        stateTimer = 0;
        state = 0;
        scrollX = GameManager.screenWidth;
      } else {
        current = null;
        if (GameManager.touchScreen) {
          panelHeight = 0;
        }
      }
    }
  }
  

  // Duplicates are skipped; a message sharing its first 8 characters with the shown one, or else with the last
  // pending one, is appended to that message.
  public static void addMessage(String text, int duration, Font font)
  {
    boolean dontAdd = false;
    

    if ((current != null) && (current.text != null) && (text.equals(current.text)))
    {
      dontAdd = true;
    }
    else if ((pending.size() > 0) && (text.equals(((Message)pending.lastElement()).text)))
    {
      dontAdd = true;
    }
    else if (text.length() >= 8) {
      if ((current != null) && (current.text != null) && (state < 3) && (current.text.length() >= 8) && (text.substring(0, 8).equals(current.text.substring(0, 8))))
      {


        // The scan starts at index 7 and moves past every matching character. For "You got: apple"
        // and then "You got: pear", it stops at index 9, so the shown text becomes "You got:
        // apple, pear".
        int i = 7;
        for (; 
            (i < text.length()) && (i < current.text.length()) && (text.charAt(i) == current.text.charAt(i)); i++) {}
        
        String rem = text.substring(i, text.length());
        current.text = (current.text + ", " + rem);
        textWidth = current.font.stringWidth(current.text);
        // The merged message restarts its hold period, so the added part stays readable.
        state = 2;
        stateTimer = 0;
        dontAdd = true;
      } else if ((pending.size() > 0) && (((Message)pending.lastElement()).text.length() >= 8) && (text.substring(0, 8).equals(((Message)pending.lastElement()).text.substring(0, 8))))
      {


        int i = 7;
        for (; 
            (i < text.length()) && (i < ((Message)pending.lastElement()).text.length()) && (text.charAt(i) == ((Message)pending.lastElement()).text.charAt(i)); i++) {}
        
        String rem = text.substring(i, text.length());
        ((Message)pending.lastElement()).text = ((Message)pending.lastElement()).text + ", " + rem;
        dontAdd = true;
      }
    }
    


    if (!dontAdd) {
      if (GameManager.screenWidth == 128) {
        targetX = 1;
      }
      // The oldest entry is dropped once more than 10 are pending, so the list holds at most 11
      // entries.
      if (pending.size() > 10) {
        pending.removeElementAt(0);
      }
      
      pending.addElement(new Message(text, font, duration));
    }
  }
  

  public static void clearStatics()
  {
    // After this, initStatics must run before update or addMessage, since pending is null.
    pending = null;
    current = null;
    state = 0;
    stateTimer = 0;
    scrollX = 0;
    textWidth = 0;
    targetX = 0;
    panelHeight = 0;
  }
  
  public static void initStatics()
  {
    pending = new MessageList();
    // Starting in state 5 makes the first update pull a pending message at once.
    state = 5;
    targetX = 2;
    panelHeight = 15;
  }
}
