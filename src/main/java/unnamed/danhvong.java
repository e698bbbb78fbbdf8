package unnamed;

import main.GameManager;

/**
 * A task bot driven by runCycle, stepping through trangthai. State is static because
 * onServerMessage and parseTaskText are static and change it from incoming text.
 */
public final class danhvong extends CombatBot
{
	
	/**
	 * Cap on the required level of shop items this bot may buy; set from menudv.autoBuyIndex.
	 */
	public static int maxmuado=0;
	/**
	 * Current step: 0 to 14 and 20. Any other value makes runCycle do nothing.
	 */
	private static int trangthai=0;
	/**
	 * Sub-step: 1 means a self-chosen item (donangcap) is being upgraded, 2 is set before
	 * splitting it, and 0 otherwise.
	 */
	private static int trangthai1=0;
	/**
	 * Task check progress: 0 before asking, 1 after the menu is opened, 3 before the cancel check,
	 * 4 after cancelling.
	 */
	public static int ktnv=0;
	private static long lastStepTime= 0;
	private static long lastTaskTime= 0L;
	private static long lastPkTime = 0L;
	public static String nhannv;
	/**
	 * Task kind 1 to 6 set by parseTaskText; 0 means no task.
	 */
	public static int loainv = 0;
	private static String docandeo;
	private static String donangcap;
	private static int leveldocandeo;
	private static int leveldonangcap;	
	private static int vitridonangcap;
	private static int currentItemLevel; // level do mac cua task
	public static int dvloidai=1;
	/**
	 * Progress/target pairs: A elite, B boss, C arena, D farm, E assassination, F upgrade.
	 */
	public static int Aa,Ab;
	public static int Ba,Bb;
	public static int Ca,Cb;
	public static int Da,Db;
	public static int Ea,Eb;
	public static int Fa,Fb,Fc;	
	public static InventoryItem shopItems[]; //lay data do
	public static int tt[];
	public static int buyItemType; // loai do can mua
	public static int buyItemIndex; // vi tri hien tai trong danh sach do
	public static int buyShopType; // cua hang ban do
	public static int da; //tong số da trong hang trang;
	public static int demda;
	/**
	 * Weighted stone sum already placed in upgradeMaterials.
	 */
	public static int ktda;
	/**
	 * 0 means searching for a pk target, 1 means attacking tenpk.
	 */
	public static int pkPhase;
	/**
	 * Names beaten during the current assassination task; beatenCount counts the used slots.
	 */
	public static String[] beatenNames = new String[200];
	public static String tenpk;
	public static int beatenCount = 0;
	private static GameCharacter scannedCharacter;
	private static MessageList emptyTargets = new MessageList();
	private static MessageList pkTargets = new MessageList();
	/**
	 * Names of the items worn at start, put back on by maclaido.
	 */
	public static String[] dobandau;	
	public static int hieuchien;
	public static boolean tachdo=false;
	/**
	 * True only when this auto turned autoChangeZone on, so it is turned off again only in that case.
	 */
	public static boolean dckhu=false;

	
	public final void dvong()
	{
		try
		{
			super.prepareRound();
			// Snapshot of the first 10 equipped slots, restored after each task.
			dobandau = new String[10];
			
			// check do truoc khi bat auto
			for(int i = 0; i < 10; i++)
			{	
				if( GameScreen.player.equipped[i] != null )
				{
					dobandau[i] = GameScreen.player.equipped[i].template.name;
				}			
			}
			if(GameCharacter.autoChangeZone == false)
			{
				GameCharacter.autoChangeZone = true;
				dckhu = true;
			}
			
			// For a shopGroup other than 0 or 1, the list stays ten zeros.
			int shopIds[] = new int[10];
			if(	GameCharacter.getPlayer().shopGroup==0 )
			{
				shopIds = new int[]{2,16,17,18,19,21,23,25,27,29};
			}
			
			if(	GameCharacter.getPlayer().shopGroup==1 )
			{
				shopIds = new int[]{2,16,17,18,19,20,22,24,26,28};
			}
			
			// Requests every shop so findInShops can read the cached lists.
			for(int i = 0;i < shopIds.length; i++)
			{
				ActionSender.getInstance().requestShop(shopIds[i]);
			}
			tachdo = false;
			Aa = 0;
			Ab = 0;
			
			Ba = 0;
			Bb = 0;
			
			Ca = 0;
			Cb = 0;
			
			Da = 0;
			Db = 0;
			
			Ea = 0;
			Eb = 0;
			
			Fa = 0;
			Fb = 0;
			Fc = 0;
			// Option 0 to 5 maps to a cap of 0, 40, 50, 60, 70 or 999; any other value keeps the
			// previous cap.
			if(menudv.autoBuyIndex == 0)
			{
				maxmuado = 0;
			}
			else if(menudv.autoBuyIndex == 1)
			{
				maxmuado = 40;
			}
			else if(menudv.autoBuyIndex == 2)
			{
				maxmuado = 50;
			}
			else if(menudv.autoBuyIndex == 3)
			{
				maxmuado = 60;
			}
			else if(menudv.autoBuyIndex == 4)
			{
				maxmuado = 70;
			}
			else if(menudv.autoBuyIndex == 5)
			{
				maxmuado = 999;
			}
			dvloidai=1;
			loainv=0;
			trangthai = 0;
			trangthai1 = 0;
			ktnv=0;
			nhannv="";
			lastTaskTime = System.currentTimeMillis();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
	
	}

	@Override
	public final void runCycle() throws InterruptedException 
	{
		
		// When isDead() reports true, this cycle only runs the respawn routine.
		if(isDead())
		{
			respawnRoutine(false);
			return;
		}
		switch(trangthai)
		{
			case 0:
				if(trangthai == 0)
				{
					// Every case that checks this.lastStepTime shares one timestamp, so the interval restarts
					// whenever any step sets it.
					if(System.currentTimeMillis() - this.lastStepTime >= 1500L)
					{
						this.lastStepTime = System.currentTimeMillis();
						// If 20 s pass since lastTaskTime with no new task parsed, this auto
						// hands off to idle, or to upgradeAuto when quaylaiup is set. xemnv still
						// runs below in the same cycle.
						if(System.currentTimeMillis() - lastTaskTime >= 20000L)
						{
							{
								if(!quaylaiup)
								{
									GameConstants.instance.stopAuto();
								}
								else
								{
									GameConstants.instance.upgradeAuto.start(AutoUpgradeTask.levelquai, AutoUpgradeTask.mapup, AutoUpgradeTask.khuup, false, false);
									GameConstants.switchAuto(GameConstants.instance.upgradeAuto);
								}
								
							}
						}
						ktnv = 0;
						xemnv();
					}
				}
				break;
			case 1:
				if(trangthai == 1)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 1000L)
					{
						ktnv = 3;
						this.lastStepTime = System.currentTimeMillis();
						huynv();
					}
				}
				break;
			case 2:
				if( trangthai == 2)
				{
					this.checkdo();
				}
				break;
			case 3:
				if( trangthai == 3)
				{
					this.findInShops();
				}
				break;
			case 4:
				if(trangthai == 4)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 500L)
					{
						this.lastStepTime = System.currentTimeMillis();
						this.muado();
					}
				}
				break;
			case 5:
				if(trangthai == 5)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 500L)
					{
						this.lastStepTime = System.currentTimeMillis();
						huynv();
					}
				}
				break;
			case 6:
				if(trangthai == 6)
				{
					this.checkdo();
				}
				break;
			case 7:
				if(trangthai == 7)
				{
					this.checkdo1();
				}
				break;
			case 8:
				if(trangthai == 8)
				{
					this.upda();
				}
				break;
			case 9:
				if(trangthai == 9)
				{
					this.dapdo();
				}
				break;	
			case 10:
				if(trangthai == 10)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 500L)
					{
						this.lastStepTime = System.currentTimeMillis();
						this.tranv();
					}
				}
				break;
			case 11:
				if(trangthai == 11)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 500L)
					{
						this.lastStepTime = System.currentTimeMillis();
						this.maclaido();
					}
				}
				break;
			case 12:
				if(trangthai == 12)
				{
					this.tachdo();
				}
				break;
			case 13:
				if(trangthai == 13)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 500L)
					{
						this.lastStepTime = System.currentTimeMillis();
						this.sudungdvp();
					}
				}
				break;
			case 14:
				if(trangthai == 14)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 1000L)
					{
						this.lastStepTime = System.currentTimeMillis();
						this.pkgiamhieuchien();
					}
				}
				break;
			case 20:
				if(trangthai == 20)
				{
					GameCharacter.collectStones = false;
					this.dilamnv();
				}
				break;	
		}
		
	}
	
	@Override
	public final String toString()
	{
		// In states 8 and 9, upgrade progress against the task's required level is shown instead
		// of task progress.
		if(trangthai ==8 || trangthai==9)
		{
			if(trangthai1!=1)
			{//danh vong -  Dậy đỡ đẫn sĩ danh vọng - 1/15 <space>
				return "Auto DV - " + docandeo + " " + currentItemLevel +"/"+leveldocandeo;
			}
		}
		
		if(trangthai== 20 || trangthai ==8 || trangthai==9)
		{
			if(trangthai1==1)
			{
				// A self-chosen item is upgraded to +8, so 8 is the shown target.
				return "Auto DV - " + donangcap + " " + currentItemLevel +"/8";
			}
		}
		
		if(loainv == 3) 
		{
			 return "Auto DV - Chiến thắng lôi đài " + Ca +"/"+Cb;
		}
		
		if(loainv == 1) 
		{
			 return "Auto DV - Tiêu diệt tinh anh " + Aa +"/"+Ab;
		}
		
		if(loainv == 2) 
		{
			 return "Auto DV - Tiêu diệt thủ lĩnh " + Ba +"/"+Bb;
		}
		
		if(loainv == 4)
		{
			 return "Auto DV - Kiếm Yên " + Da +"/"+Db+" Yên" ;
		}
		
		if(loainv == 5 && trangthai == 14)
		{		
			if(menudv.hieuChienUseHlct)
			{
				return "Auto DV - Ám sát kẻ thù - Đang pk giảm hiếu chiến" ;
			}
			if(!menudv.hieuChienUseHlct)
			{
				return "Auto DV - Ám sát kẻ thù - Đang dùng hlct" ;
			}
		}
		
		if(loainv == 5 && trangthai != 14)
		{
			return "Auto DV - Ám sát kẻ thù - " + Ea +"/"+Eb;
		}
		
		if(loainv == 6)
		{		
			return "Auto DV - Nâng cấp trang bị " + Fa +"/"+Fb;
		}
		return "Auto DV" ;
	}
	
	public static void onServerMessage(String s)
	{
		// Each check compares a fixed-length prefix. The length test is strict, so a message
		// exactly as long as the prefix is not matched.
		if(s != null && s.length() >20)
		{
			// Task complete: go hand it in (state 10). For the upgrade task, Fa is counted up
			// here.
			if(s.substring(0,20).equals("Hoàn thành nhiệm vụ."))
			{
				if(loainv == 6)
				{
					Fa++;
				}
				ActionSender.getInstance().setPkMode(0);
				trangthai = 10;
				trangthai1 = 0;
				return;
			}
		}
		if(s != null && s.length() >23)
		{
			if(s.substring(0,23).equals("Điểm hiếu chiến quá cao"))
			{
			}
		}
		
		if(s != null && s.length() > 4)
		{
			if(s.substring(0,4).equals("Kiếm"))
			{
				try
				{
					int j = s.indexOf('/');
					// The number runs from just after "Kiếm " up to the first '/'. For example, "Kiếm
					// 120/500" gives Da = 120.
					String s1 = s.substring(5,j);
					Da = Integer.valueOf(s1).intValue();
				}
				catch(RuntimeException e)
				{
					// A text with no number before a '/' is no progress line.
				}
			}
		}
	
		if(s != null && s.length() > 7)
		{
			if(s.substring(0,7).equals("Cừu sát"))
			{
				try
				{
					int j = s.indexOf('/');
					String s1 = s.substring(8,j);
					Ea = Integer.valueOf(s1).intValue();
				}
				catch(RuntimeException e)
				{
				}
			}
		}
	
		if(s != null && s.length() > 9)
		{
			if(s.substring(0,9).equals("Tiêu diệt"))
			{
				try
				{
					int j = s.indexOf('/');
					// This progress line is applied only to the elite or boss task; for other task
					// kinds it is ignored.
					String s1 = s.substring(10,j);
					if(loainv == 1)
					{
						Aa = Integer.valueOf(s1).intValue();
					}
					if(loainv == 2)
					{
						Ba = Integer.valueOf(s1).intValue();
					}
				}
				catch(RuntimeException e)
				{
				}
			}
		}
		
		if(s != null && s.length() > 8)
		{
			if(s.substring(0,8).equals("Nâng cấp"))
			{
				try
				{
					int j = s.indexOf('/');
					String s1 = s.substring(9,j);
					Fa = Integer.valueOf(s1).intValue();
				}
				catch(RuntimeException e)
				{
				}
			}
		}
		
		// The daily limit is reached: restore autoChangeZone if this auto set it, then leave.
		if(s != null && s.length() >29)
		{
			if(s.substring(0,29).equals("Đã hết số lần dùng trong ngày"))
			{
				GameScreen.showMessage("Xong danh vọng");
				if(dckhu)
				{
					dckhu = false;
					GameCharacter.autoChangeZone = false;
				}
			
				if(!quaylaiup)
				{
					GameConstants.instance.stopAuto();
				}
				else
				{
					GameConstants.instance.upgradeAuto.start(AutoUpgradeTask.levelquai, AutoUpgradeTask.mapup, AutoUpgradeTask.khuup, false, false);
					GameConstants.switchAuto(GameConstants.instance.upgradeAuto);
				}
				
			}
		}
		
		if(s != null && s.length() >40)
		{
			// All tasks for today are done: either use the reputation item (state 13) or finish.
			if(s.substring(0,40).equals("Hôm nay con đã làm hết nhiệm vụ ta giao."))
			{	
				if(menudv.autoDanhVongPhu)
				{
					trangthai = 13;
				}
				else
				{
					GameScreen.showMessage("Xong danh vọng");
					if(dckhu)
					{
						dckhu = false;
						GameCharacter.autoChangeZone = false;
					}
				
					if(!quaylaiup)
					{
						GameConstants.instance.stopAuto();
					}
					else
					{
						GameConstants.instance.upgradeAuto.start(AutoUpgradeTask.levelquai, AutoUpgradeTask.mapup, AutoUpgradeTask.khuup, false, false);
						GameConstants.switchAuto(GameConstants.instance.upgradeAuto);
					}
				}
			}
		}
	}
	
	/**
	 * The first line is the task title. Line 2 holds the item name, taken from char 10 up to 6
	 * chars before the end, with the required upgrade as its last char, one digit from 0 to 9.
	 * Line 3 holds "current/target" followed by a space; the current value starts at a fixed
	 * offset that depends on the title. An unknown title changes nothing.
	 */
	public static void parseTaskText(String s)
	{
		nhannv = s;
		String lines[] = nhannv.split("\n");
		if(lines[0] != null && lines[0].equals("Tiêu diệt tinh anh"))
		{

			docandeo = lines[1].substring(10, lines[1].length()-6);
			leveldocandeo = Integer.valueOf(lines[1].substring(lines[1].length()-1)).intValue();
			int slash = lines[2].indexOf('/');
			String afterSlash = lines[2].substring(slash+1,lines[2].length());
			int space = afterSlash.indexOf(' ');

			// For example, if line 3 reads a 12-char prefix followed by "3/10 ...", this gives Aa
			// = 3 and Ab = 10. The target is read up to the first space after '/'.
			Aa = Integer.valueOf(lines[2].substring(12,slash)).intValue();
			Ab = Integer.valueOf(afterSlash.substring(0,space)).intValue();
			loainv = 1;
			trangthai = 1;
			trangthai1 = 0;
			ActionSender.getInstance().setPkMode(0);

		}
		else if(lines[0] != null && lines[0].equals("Tiêu diệt thủ lĩnh"))
		{
			docandeo = lines[1].substring(10, lines[1].length()-6);
			leveldocandeo =  Integer.valueOf(lines[1].substring(lines[1].length()-1)).intValue();
			int slash = lines[2].indexOf('/');
			String afterSlash = lines[2].substring(slash+1,lines[2].length());
			int space = afterSlash.indexOf(' ');
			Ba = Integer.valueOf(lines[2].substring(12,slash)).intValue();
			Bb = Integer.valueOf(afterSlash.substring(0,space)).intValue();
			loainv = 2;
			trangthai = 1;
			trangthai1 = 0;
			ActionSender.getInstance().setPkMode(0);
		}
		else if(lines[0] != null && lines[0].equals("Chiến thắng lôi đài"))
		{
			docandeo = lines[1].substring(10, lines[1].length()-6);
			leveldocandeo =  Integer.valueOf(lines[1].substring(lines[1].length()-1)).intValue();
			int slash = lines[2].indexOf('/');
			String afterSlash = lines[2].substring(slash+1,lines[2].length());
			int space = afterSlash.indexOf(' ');
			Ca = Integer.valueOf(lines[2].substring(14,slash)).intValue();
			Cb = Integer.valueOf(afterSlash.substring(0,space)).intValue();
			loainv = 3;
			trangthai = 1;
			trangthai1 = 0;
			ActionSender.getInstance().setPkMode(0);
		}
		else if(lines[0] != null && lines[0].equals("Nông dân chăm chỉ"))
		{
			docandeo = lines[1].substring(10, lines[1].length()-6);
			leveldocandeo =  Integer.valueOf(lines[1].substring(lines[1].length()-1)).intValue();
			int slash = lines[2].indexOf('/');
			String afterSlash = lines[2].substring(slash+1,lines[2].length());
			int space = afterSlash.indexOf(' ');
			Da = Integer.valueOf(lines[2].substring(7,slash)).intValue();
			Db = Integer.valueOf(afterSlash.substring(0,space)).intValue();
			loainv = 4;
			trangthai = 1;
			trangthai1 = 0;
			ActionSender.getInstance().setPkMode(0);
		}
		else if(lines[0] != null && lines[0].equals("Ám sát kẻ thù"))
		{
			// The assassination task keeps the current pk mode. It clears the list of beaten names
			// and records the starting hostility.
			docandeo = lines[1].substring(10, lines[1].length()-6);
			leveldocandeo =  Integer.valueOf(lines[1].substring(lines[1].length()-1)).intValue();
			beatenCount = 0;
			pkPhase = 0;
			beatenNames = new String[200];
			int slash = lines[2].indexOf('/');
			String afterSlash = lines[2].substring(slash+1,lines[2].length());
			int space = afterSlash.indexOf(' ');
			Ea = Integer.valueOf(lines[2].substring(10,slash)).intValue();
			Eb = Integer.valueOf(afterSlash.substring(0,space)).intValue();
			hieuchien = GameCharacter.getPlayer().hostility;
			loainv = 5;
			trangthai = 1;
			trangthai1 = 0;
		}
		else if(lines[0] != null && lines[0].equals("Nâng cấp trang bị"))
		{
			docandeo = lines[1].substring(10, lines[1].length()-6);
			leveldocandeo =  Integer.valueOf(lines[1].substring(lines[1].length()-1)).intValue();
			int slash = lines[2].indexOf('/');
			String afterSlash = lines[2].substring(slash+1,lines[2].length());
			int space = afterSlash.indexOf(' ');
			Fa = Integer.valueOf(lines[2].substring(11,slash)).intValue();
			Fb = Integer.valueOf(afterSlash.substring(0,space)).intValue();
			loainv = 6;
			trangthai = 1;
			trangthai1 = 0;
			tachdo = false;
			ActionSender.getInstance().setPkMode(0);
		}
	}
	
	public final void xemnv() throws InterruptedException
	{
		if (GameState.mapId != 1)
		{
			if(!GameCharacter.hasItem(37))
			{
				travelTo(1,-2,-1,-1);	
			}
			else
			{
				sudungvbl(1);
			}
		}
		
		// The map is checked again because the trip above may end within this call.
		if(GameState.mapId
				== 1)
		{
			if (ktnv == 0)
			{
				GameScreen.showMessage("Kiểm tra NVDV");
				// Set before the menu request, so the menu is opened only once until ktnv is
				// reset. The reply text reaches parseTaskText.
				ktnv = 1;

				GameScreen.focusNpc(2);
				GameConstants.sleep(100L);
				
				ActionSender.getInstance().selectMenu(2, 1, 0);
		
			}
		}
	}

	public final void huynv() throws InterruptedException
	{


		if(GameState.mapId != 1)
		{
			if(!GameCharacter.hasItem(37))
			{
				travelTo(1,-2,-1,-1);	
			}
			else
			{
				sudungvbl(1);
			}
		}
		// On map 1 the task is cancelled when no item could be obtained (state 5), or when the menu
		// marks this task kind as skipped. ktnv == 3 is set by runCycle state 1 just before this call.
		// Away from map 1, state 5 stays until the travel there ends.
		if((trangthai == 5 && GameState.mapId == 1) || (trangthai == 1 && GameState.mapId == 1 && ktnv == 3 && ((loainv == 1 && menudv.cancelTA)|| (loainv == 2 && menudv.cancelTL) || (loainv == 3 && menudv.cancelLoiDai) ||(loainv == 4 && menudv.cancelNongDan) ||(loainv == 5 && menudv.cancelAmSat) ||(loainv == 6 && menudv.cancelDapDo))))
		{
			GameScreen.showMessage("Hủy NVDV");
			ktnv = 4;
			GameScreen.focusNpc(2);
			ActionSender.getInstance().openNpcMenu(GameCharacter.getPlayer().focusedNpc.template.id);
			GameConstants.sleep(100L);
			// The three menu selections are sent in this order to confirm the cancel.
			ActionSender.getInstance().selectMenu(2, 1, 2);
			ActionSender.getInstance().selectMenu(2, 2, 2);
			ActionSender.getInstance().selectMenu(2, 0, 2);
			
			trangthai = 0;
			loainv = 0;
			lastTaskTime = System.currentTimeMillis();
		}
		else if(trangthai == 1)
		{
			trangthai = 2;
		}
	}
	
	public synchronized final void checkdo()
	{
		if(trangthai == 2 || trangthai == 6)
		{
			final GameCharacter gameCharacter = GameCharacter.getPlayer();
			boolean found = false;
			final InventoryItem[] equipped = GameScreen.player.equipped;
			for(int i = 0; i < equipped.length; i++)
			{
				GameConstants.sleep(1L);
				if(equipped[i] != null && equipped[i].template.name.equals(docandeo))
				{
					found = true;
					GameScreen.showMessage("Có đồ mặc");
					break;
				}
			}
			
			if(!found)
			{
				for(int i=0;i<gameCharacter.bag.length;i++)
				{
					GameConstants.sleep(1L);
					final InventoryItem item = gameCharacter.bag[i];
					if(item != null && item.template.name.equals(docandeo))
					{
						found = true;
						GameScreen.showMessage("Có đồ Hàng trang");
						break;
					}
				}
			}
			
			if(!found)
			{
				final InventoryItem[] chest = GameScreen.player.chest;
				for(int i = 0; i < chest.length; i++)
				{
					GameConstants.sleep(1L);
					if(chest[i] != null && chest[i].template.name.equals(docandeo))
					{
						found = true;
						GameScreen.showMessage("Có đồ rương");
						break;
					}
				}
			}
			if(!found)
			{				
				GameScreen.showMessage("Ko có đồ");	
				// From state 2, a missing item leads to buying (3). From state 6, after a
				// purchase, it leads to cancelling (5), so only one purchase is tried.
				if(trangthai == 2)
				{
					trangthai = 3;
				}
				else if(trangthai == 6)
				{
					trangthai = 5;
				}
				return;
			}
			
			if(found)
			{
				trangthai = 7;
			}
		}
	}

	public synchronized final void findInShops()
	{
		if(trangthai == 3)
		{		
			int shopIds[] = new int[10];
			if(	GameCharacter.getPlayer().shopGroup==0 )
			{
				shopIds = new int[]{2,16,17,18,19,21,23,25,27,29};
			}
			
			if(	GameCharacter.getPlayer().shopGroup==1 )
			{
				shopIds = new int[]{2,16,17,18,19,20,22,24,26,28};
			}
			
			for(int k = 0;k < shopIds.length; k++)
			{
				GameConstants.sleep(1L);
				
				shopItems = getShopItems(shopIds[k]);
				
				// Lists are read from GameScreen caches. If one is still null after a new request,
				// the method returns and stays in state 3, so the next cycle tries again.
				if(shopItems == null)
				{
					ActionSender.getInstance().requestShop(shopIds[k]);
					shopItems = getShopItems(shopIds[k]);	

				}
				if(shopItems == null)
				{
					return;
				}

				for(int i = 0;i < shopItems.length; i++)
				{
					GameConstants.sleep(1L);
					// The first match in shop order wins. It must fit both the menu's level cap
					// and the player level; with maxmuado 0, only items with required level 0
					// qualify.
					if(shopItems[i] != null && shopItems[i].template.name.equals(docandeo)&& shopItems[i].template.requiredLevel <= maxmuado && shopItems[i].template.requiredLevel <= GameCharacter.getPlayer().level)
					{
						buyItemType = shopItems[i].template.type;
						buyItemIndex = i;
						buyShopType = shopItems[i].shopType;
						trangthai = 4;
						return;
					}
				}
			}
			if(!menudv.stopOnNoItem)
			{
				GameScreen.showMessage("Thiếu item hủy nv");
				trangthai = 5;
			}
			else 
			{
				GameScreen.showMessage("Thiếu item dừng auto");
				GameConstants.instance.stopAuto();
			}
		}
	}
	
	public final void muado()
	{
		if(trangthai == 4)
		{
			// The item type picks the NPC tab and menu entry. Any other type opens nothing, but
			// the buy request is still sent.
			if(buyItemType == 1)
			{
				 GameScreen.focusNpc(0);
				 ActionSender.getInstance().selectMenu(0, 0, 0);
			}
			else if(buyItemType == 0)
			{
				 GameScreen.focusNpc(1);
				 ActionSender.getInstance().selectMenu(1, 0, 0);
			}	
			else if(buyItemType == 2)
			{
				GameScreen.focusNpc(1);
				ActionSender.getInstance().selectMenu(1, 0, 1);
			}	
			else if(buyItemType == 4)
			{
				GameScreen.focusNpc(1);
				ActionSender.getInstance().selectMenu(1, 0, 2);
			}	
			else if(buyItemType == 6)
			{
				GameScreen.focusNpc(1);
				ActionSender.getInstance().selectMenu(1, 0, 3);
			}	
			else if(buyItemType == 8)
			{
				GameScreen.focusNpc(1);
				ActionSender.getInstance().selectMenu(1, 0, 4);
			}	
			else if(buyItemType == 3)
			{
				GameScreen.focusNpc(2);
				ActionSender.getInstance().selectMenu(2, 0, 0);
			}	
			else if(buyItemType == 5)
			{
				GameScreen.focusNpc(2);
				ActionSender.getInstance().selectMenu(2, 0, 1);
			}	
			else if(buyItemType == 7)
			{
				GameScreen.focusNpc(2);
				ActionSender.getInstance().selectMenu(2, 0, 2);
			}	
			else if(buyItemType == 9)
			{
				GameScreen.focusNpc(2);
				ActionSender.getInstance().selectMenu(2, 0, 3);
			}	
			
			ActionSender.getInstance().buyItem(buyShopType, buyItemIndex, 1);
			SyncGate.pauseOnLock();
			
			ActionSender.getInstance().requestInventory(GameScreen.player.name);
			
			// State 6 runs checkdo again to confirm the purchase arrived.
			trangthai = 6;
		}
	}
	
	public synchronized final void checkdo1() throws InterruptedException
	{
		if(trangthai == 7)
		{
			// The upgrade task with a self-chosen item (trangthai1 1) skips the wear check and
			// goes straight to the task.
			if(trangthai1 == 1 && loainv == 6)
			{
				trangthai = 20;
				GameConstants.sleep(200L);
				return;
			}
			
			final GameCharacter gameCharacter = GameCharacter.getPlayer();
			final InventoryItem[] equipped = GameScreen.player.equipped;
			for(int i = 0; i < equipped.length; i++)
			{
				GameConstants.sleep(10L);
				if(equipped[i] != null && equipped[i].template.name.equals(docandeo))
				{	
					currentItemLevel = equipped[i].upgrade;
					if(currentItemLevel >= leveldocandeo)
					{
						beatenCount = 0;
						GameScreen.showMessage("Đi làm nv");
						if(loainv == 3)
						{
							GameConstants.guitinnhan(menudv.opponentNames, "danhloidainaoezai");
						}
						if(loainv == 5)
						{
							GameConstants.guitinnhan(menudv.opponentNames, "danhpknaoezai " + String.valueOf(menudv.hieuChienMap) + " " + "0");
						}
						
						trangthai = 20;
						return;
					}
					else
					{
						// The worn item is below the required level, so it is taken off. Later
						// cycles find it in the bag and send it to upgrading.
						GameScreen.showMessage("Tháo đồ");
						ActionSender.getInstance().unequip(i);
						break;
					}						
				}
			}
			
			for(int i=0;i<gameCharacter.bag.length;i++)
			{
				final InventoryItem item = gameCharacter.bag[i];
				if(item != null && item.template.name.equals(docandeo))
				{
					currentItemLevel = item.upgrade;
					if(currentItemLevel >= leveldocandeo)
					{
						//mac do
						GameScreen.showMessage("Mặc đồ vào");
						// The state stays 7, so the next cycle sees the item as worn and starts
						// the task.
						ActionSender.getInstance().useItem(i);
						GameConstants.sleep(200L);
						return;
					}
					else
					{
						//up do
						GameScreen.showMessage("Đi up đá");
						trangthai = 8;
						break;
					}
				}
			}
			
			
			// This loop also runs after the bag loop. An item found in the chest is moved to the
			// bag, and the state stays 7 to handle it next cycle.
			for(int i=0;i<GameScreen.player.chest.length;i++)
			{
				if(GameScreen.player.chest[i] != null && GameScreen.player.chest[i].template.name.equals(docandeo))
				{
					GameScreen.showMessage("Lấy đồ ra hành trang");
					ActionSender.getInstance().takeFromChest(GameScreen.player.chest[i].itemId);
					break;
				}
			}
		}
	}
	
	public synchronized final void upda() throws InterruptedException
	{
		final GameCharacter gameCharacter = GameCharacter.getPlayer();

		da = 0;
		
		int itemType=0;
		
		for(int i=0;i<gameCharacter.bag.length;i++) {
			final InventoryItem item = gameCharacter.bag[i];
			
			// In sub-state 1, only the exact bag slot chosen in dilamnv counts, because other
			// items may share the name.
			if(trangthai1 == 1 && item != null && item.template.name.equals(donangcap) && i == vitridonangcap)
			{
				currentItemLevel = item.upgrade;
				itemType = item.template.type;
			}
			else if(trangthai1 != 1 && item != null && item.template.name.equals(docandeo))
			{
				currentItemLevel = item.upgrade;
				itemType = item.template.type;
			}
		}
				
		// Stones are weighted by id: 2 counts 1, 3 counts 4, 4 counts 16, 5 counts 64, 6 counts
		// 256, each step four times the last. Each bag slot counts once, whatever its stack size.
		// For example, two id-3 slots plus three id-2 slots give 11.
		for (int i=0;i<gameCharacter.bag.length;i++) {
			final InventoryItem item = gameCharacter.bag[i];
			if(item != null && item.template.id == 2)
			{
				da++;
			}
			else if(item != null && item.template.id == 3)
			{
				da += 4;
			}
			else if(item != null && item.template.id == 4)
			{
				da += 16;
			}			
			else if(item != null && item.template.id == 5)
			{
				da += 64;
			}
			else if(item != null && item.template.id == 6)
			{
				da += 256;
			}			
		}

		demda = tinhda(currentItemLevel, itemType);

		if (da >= demda)
		{
			trangthai = 9;
			GameScreen.showMessage("Đi đập đồ");	
			return;
		}
		else
		{
			if(GameState.mapId != menudv.mapKiemYen)
			{
				// Maps 139 to 148 are left first when the target map is below 139.
				if(GameState.mapId>= 139 && GameState.mapId<= 148 && menudv.mapKiemYen < 139)
				{
					GameConstants.leaveSpecialMap();
					GameConstants.sleep(100L);
					CombatBot.respawnRoutine(false);
				}
				
				travelTo(menudv.mapKiemYen,-2,-1,-1);	
			}
			else
			{
				// The stone level to collect follows the item level: below 4 gives 3, 4 to 6 gives
				// 4, and 7 or more gives 5.
				if(currentItemLevel < 4)
				{
					GameCharacter.stoneLevel = 3;
				}
				else if(currentItemLevel < 7 && currentItemLevel >= 4)
				{
					GameCharacter.stoneLevel = 4;
				}
				else if(currentItemLevel >= 7)
				{
					GameCharacter.stoneLevel = 5;
				}
				
				// Warns at most once every 2 s when 4 or fewer bag slots are free.
				if(GameCharacter.freeSlotCount() <= 4)
				{
					if(System.currentTimeMillis() - this.lastStepTime >= 2000L)
					{
						GameScreen.showMessage(" Vui lòng dọn rương, còn trống " + String.valueOf(GameCharacter.freeSlotCount()) + " ô");
						this.lastStepTime = System.currentTimeMillis();
					}
				}
				// Stone pickup stays on until state 20 clears it.
				GameCharacter.collectStones = true;
				
				this.attackAt(-1,1);

				this.attackAt(-1,1);
				
				this.attackAt(-1,1);
				
				this.lootNearby(-1);
			}			
		}	
	}
	
	public synchronized final void dapdo() throws InterruptedException
	{
		if(trangthai == 9) 
		{

			// Upgrading happens only on map 22; otherwise the bot travels there first.
			if(GameState.mapId == 22)
			{
				final GameCharacter gameCharacter = GameCharacter.getPlayer();
				ActionSender.getInstance().requestInventory(GameScreen.player.name);
				
				// Insurance is bought only when the option is on, none is in the bag or chest
				// (999), a slot is free, currency is above 10, and the item is at least level 6.
				if(menudv.insuranceEnhance && checkbaohiem() == 999 && GameCharacter.freeSlotCount()>=1 && GameCharacter.getPlayer().currency > 10 && currentItemLevel >= 6) 
				{
					ActionSender.getInstance().buyItem(14, 23, 1);
					SyncGate.pauseOnLock();	
				}
				GameConstants.sleep(100L);
				
				GameScreen.focusNpc(6);
				
				GameConstants.sleep(500L);
				ActionSender.getInstance().selectMenu(6, 0, 0);
				
				GameConstants.sleep(500L);
				
				for(int i=0;i<gameCharacter.bag.length;i++)
				{
					GameConstants.sleep(10L);

					final InventoryItem item = gameCharacter.bag[i];
					
					if(trangthai1 == 1 && item != null && item.template.name.equals(donangcap) && i == vitridonangcap )
					{
						GameConstants.sleep(200L);
						GameScreen.upgradeTarget = GameCharacter.getPlayer().bag[i];
						// The target is moved out of its local bag slot into upgradeTarget before
						// materials are gathered.
						GameCharacter.getPlayer().bag[i] = null;
						break;
					}
					else if(trangthai1 != 1 && item != null && item.template.name.equals(docandeo))
					{
						GameConstants.sleep(200L);
						GameScreen.upgradeTarget = GameCharacter.getPlayer().bag[i];
						GameCharacter.getPlayer().bag[i] = null;
						break;
					}
				}
				
				int materialCount = 0;
				ktda = 0;
				if(menudv.insuranceEnhance && currentItemLevel >= 6)
				{
					for(int i=0;i<gameCharacter.bag.length;i++)
					{
						GameConstants.sleep(5L);
						final InventoryItem item = gameCharacter.bag[i];
						if(item != null && item.template.id == 242)
						{
							// The insurance item takes index 0, ahead of the stones.
							GameScreen.upgradeMaterials[materialCount] = item;							
							materialCount++;
							break;
						}
					}
				}

				for(int i=0;i<gameCharacter.bag.length;i++)
				{
					GameConstants.sleep(25L);
					// Stones are added in bag order until the weighted sum reaches demda, so it
					// can overshoot. For example, with demda 11 and a 16-weight stone first, ktda
					// becomes 16 and no more stones are added.
					if(ktda >= demda)
					{
						break;
					}
					final InventoryItem item = gameCharacter.bag[i];
					
					if((item != null && item.template.id == 2) || (item != null && item.template.id == 3) || (item != null && item.template.id == 4) || (item != null && item.template.id == 5) || (item != null && item.template.id == 6))
					{
						if(item != null && item.template.id == 2)
						{
							ktda += 1; 
						}
						if(item != null && item.template.id == 3)
						{
							ktda += 4;
						}
						if(item != null && item.template.id == 4)
						{
							ktda += 16;
						}						
						if(item != null && item.template.id == 5)
						{
							ktda += 64;
						}
						if(item != null && item.template.id == 6)
						{
							ktda += 256; 
						}
						GameScreen.upgradeMaterials[materialCount] = item;
						
						materialCount++;
					}
				}
				
				GameConstants.sleep(50L);
				ActionSender.getInstance().upgradeItem(GameScreen.upgradeTarget, GameScreen.upgradeMaterials,false);
				
				GameConstants.sleep(500L);
				
				if(!GameCharacter.hasItem(37))
				{
					travelTo(23,-2,-1,-1);	
				}	
				else
				{
					sudungvbl(22);
				}				
				GameConstants.sleep(100L);
				
				// State 7 re-reads the item level after the upgrade and decides whether to wear
				// it, upgrade again or farm more.
				trangthai = 7;
			}
			else
			{
				if(!GameCharacter.hasItem(37))
				{
					travelTo(22,-2,-1,-1);	
				}
				else
				{
					sudungvbl(22);
				}
			}
		}
	}

	// so da can de dap do theo cap hien tai va loai do
	private final int tinhda(int itemLevel, int itemType)
	{
		// Weighted stone count needed to upgrade from the current level. Type 1 items need more,
		// for example 88 instead of 32 at level 6. The result is compared with the weighted sums
		// in upda and dapdo.
		switch(itemLevel)
		{
			case 0:
				return 1;

			case 1:
				if(itemType==1)
				{
					return 2;
				}
				return 1;

			case 2:
				if(itemType==1)
				{
					return 6;
				}
				return 2;
						
			case 3:
				if(itemType==1)
				{
					return 26;
				}
				return 11;
				
			case 4:
				if(itemType==1)
				{
					return 33;
				}
				return 12;
				
			case 5:
				if(itemType==1)
				{
					return 48;
				}
				return 18;
				
			case 6:
				if(itemType==1)
				{
					return 88;
				}
				return 32;
				
			case 7:
				if(itemType==1)
				{
					return 396;
				}
				return 144;
				
			// At upgrade 8 or above this returns 0, so upda's da >= demda check always passes and
			// goes straight to state 9.
			default: return 0;
		}
	}

	public final void dilamnv() throws InterruptedException
	{
			
		switch(loainv)
		{
			case 1:
				if(Aa>=Ab)
				{
					trangthai = 10;
				}
				else
				{				
					if(GameState.mapId != menudv.mapDanhVong)
					{
							this.travelTo(menudv.mapDanhVong,menudv.khuDanhVong,-1,-1);
							
					}
				else
				{					
					// A clone is summoned at most every 5 s, only when the options allow it, none
					// exists and item 545 is in the bag.
					if(System.currentTimeMillis() - this.lastStepTime >= 5000L && CombatBot.upphanthan)
					{
						if(GameConstants.goipthan && GameCharacter.getPlayer().summonedClone == null && GameCharacter.hasItem(545))
						{
							this.lastStepTime = System.currentTimeMillis();
							this.goiphanthan();
						}
					}					
					this.attackAt(-1,3);
					
					this.attackAt(-1,3);

					this.attackAt(-1,3);
					
					this.attackAt(-1,3);
					
					this.attackAt(-1,3);
					
					this.lootNearby(-1);					
				}
				}
				break;
				
			case 2:
				if(Ba >= Bb)
				{
					trangthai = 10;
				}
				else
				{
					if(GameState.mapId != menudv.mapDanhVong)
					{
						this.travelTo(menudv.mapDanhVong,menudv.khuDanhVong,-1,-1);
					}
					else
					{					
						if(System.currentTimeMillis() - this.lastStepTime >= 5000L && CombatBot.upphanthan)
						{
							if(GameConstants.goipthan && GameCharacter.getPlayer().summonedClone == null && GameCharacter.hasItem(545))
							{
								this.lastStepTime = System.currentTimeMillis();
								this.goiphanthan();
							}
						}						
						this.attackAt(-1,5);
						
						this.attackAt(-1,5);

						this.attackAt(-1,5);
						
						this.attackAt(-1,5);
						
						this.attackAt(-1,5);
						
						this.lootNearby(-1);					
					}						
				}
				break;
				
			case 3:
				if(Ca >= Cb)
				{
					GameScreen.showMessage("Xong lôi đài");
					dvloidai = 1;
					trangthai = 10;
				}
				else if(Ca < Cb)
				{
					// dvloidai 2 marks that the arena task has been handed to the ldt auto.
					dvloidai = 2;					
					if(GameConstants.currentAuto != GameConstants.ldt)
					{

						GameConstants.ldt.start(menudv.mapLoiDai, menudv.khuLoiDai, menudv.opponentNames);
						GameConstants.switchAuto(GameConstants.ldt);
					}
				}
				break;
				
			case 4:
				if(Da >= Db)
				{
					trangthai = 10;
				}
				else
				{
					if(GameState.mapId != menudv.mapKiemYen)
					{
							this.travelTo(menudv.mapKiemYen,menudv.khuKiemYen,-1,-1);
							
					}
				else
				{					
						if(System.currentTimeMillis() - this.lastStepTime >= 5000L && CombatBot.upphanthan)
						{
							if(GameConstants.goipthan && GameCharacter.getPlayer().summonedClone == null && GameCharacter.hasItem(545))
							{
								this.lastStepTime = System.currentTimeMillis();
								this.goiphanthan();
							}
						}						
						this.attackAt(-1,3);
						
						this.attackAt(-1,3);

						this.attackAt(-1,3);
						
						this.attackAt(-1,3);
						
						this.attackAt(-1,3);
						
						this.lootNearby(-1);					
					}
				}
				break;
				
			case 5:
				if(Ea >= Eb)
				{
					trangthai = 10;	
				}
				else
				{
					// The inventory and hostility refresh is limited to once every 100 ms.
					if(System.currentTimeMillis() - this.lastTaskTime >= 100L)
					{
						this.lastTaskTime = System.currentTimeMillis();
						ActionSender.getInstance().requestInventory(GameScreen.player.name);
						hieuchien = GameScreen.player.hostility;	
					}
					
					// At or above the menu's hostility limit, the task pauses in state 14 until
					// hostility is lowered.
					if(hieuchien >= menudv.hlctThreshold)
					{
						trangthai = 14;
						return;
					}
					
					if(GameState.mapId != menudv.mapCuuSat)
					{					
						ActionSender.getInstance().setPkMode(0);
						if(GameState.mapId>= 139 && GameState.mapId<= 148 && menudv.mapCuuSat < 139)
						{
							GameConstants.leaveSpecialMap();
							GameConstants.sleep(100L);
							CombatBot.respawnRoutine(false);
						}
						this.travelTo(menudv.mapCuuSat,menudv.khuCuuSat,-1,-1);	
					}
					else
					{				
						// Pk mode 3 is set only inside the pk map; it is reset to 0 whenever the
						// bot is outside it.
						if(GameCharacter.getPlayer().pkType != 3)
						{
							ActionSender.getInstance().setPkMode(3);
						}
						
						if(pkPhase == 0)
						{
							if(System.currentTimeMillis() - this.lastPkTime >= 5000L && CombatBot.upphanthan)
							{
								if(GameConstants.goipthan && GameCharacter.getPlayer().summonedClone == null && GameCharacter.hasItem(545))
								{
									this.lastPkTime = System.currentTimeMillis();
									this.goiphanthan();
								}
							}	
							
							this.checkpk();
						}
						else if(pkPhase == 1)
						{
							this.attackPk();
							this.attackPk();
							this.attackPk();
							this.attackPk();
							this.attackPk();
						}	
					}
				}
				break;
				
			case 6:
				if(Fa >= Fb)
				{
					trangthai = 12;					
				}
				else
				{
					if(trangthai1 == 0)
					{
						boolean candidateFound = false;
						GameScreen.showMessage("Chọn đồ nâng cấp");
						ActionSender.getInstance().requestInventory(GameScreen.player.name);
						// Picks the bag item with the highest upgrade from 7 down to 0. It must
						// have type below 10, not type 1, and required level 20 or more.
						for(int k = 7;k >= 0;k--)
						{
							GameConstants.sleep(200L);
							for(int i = 0;i < GameCharacter.getPlayer().bag.length; i++)
							{
								final InventoryItem item = GameCharacter.getPlayer().bag[i];
								if(item != null && item.template.type < 10 &&  item.template.type != 1 && item.upgrade == k 
										&& item.template.requiredLevel >= 20 )	
								{
									candidateFound = true;
									donangcap = item.template.name;
									leveldonangcap = item.upgrade;	
									vitridonangcap = i;
									// Only an item with this name sets tachdo, so it gets split
									// after reaching +8.
									if(donangcap.equals("Dây Huyết Tuyến"))
									{
										tachdo = true;
									}
									break;
								}
							}
							if(candidateFound)
							{
								trangthai1 = 1;
								break;
							}
						}
						
						// With no candidate, one item is bought from shop 20 at index 1, and a +0
						// "Dây Huyết Tuyến" is looked for. If none is found, the sub-state
						// stays 0 and this is retried next cycle.
						if(!candidateFound)
						{
							ActionSender.getInstance().buyItem(20, 1, 1);
							SyncGate.pauseOnLock();
							donangcap = "Dây Huyết Tuyến";
							leveldonangcap = 0;
							ActionSender.getInstance().requestInventory(GameScreen.player.name);
							GameConstants.sleep(200L);						
							boolean boughtItemFound = false;
								for(int i  = 0;i < GameCharacter.getPlayer().bag.length; i++)
								{
									final InventoryItem item = GameCharacter.getPlayer().bag[i];
									if(item != null && item.template.type < 10 &&  item.template.type != 1 && item.template.name.equals(donangcap)
											&& item.upgrade == 0)	
									{
										boughtItemFound = true;
										vitridonangcap = i;	
										break;
									}
								}
								
								if(!boughtItemFound)
								{
									return;
								}
								
								if(boughtItemFound)
								{
									tachdo = true;
									trangthai1 = 1;
									return;
								}
								
								return;
							}
						
							return;
						}
					
					
					if(trangthai1 == 1)
					{
						for(int i  = 0;i < GameCharacter.getPlayer().bag.length; i++)
						{
							final InventoryItem item = GameCharacter.getPlayer().bag[i];
							if(item != null && item.template.name.equals(donangcap) && i == vitridonangcap)
							{
								leveldonangcap = item.upgrade;	
								break;
							}
						}
					
						// Below +8 the item goes back to stone farming and upgrading.
						if(leveldonangcap < 8)
						{
							trangthai = 8;
							return;			
						}
					
						// At +8, an item marked for splitting goes to state 12; otherwise
						// sub-state 0 picks a new item.
						if(tachdo && leveldonangcap >= 8)
						{
							trangthai = 12;
							trangthai1 = 2;
							return;
						}
						
						if(!tachdo && leveldonangcap >= 8)
						{
							trangthai1 = 0;
						}
						return;
					}
					break;
				}
		}
	}
	
	protected final void checkpk()
	{
		final GameCharacter gameCharacter = GameCharacter.getPlayer();
		if(System.currentTimeMillis() - this.lastStepTime >= 2000L)
		{
			// The zone is hopped every 2 s; between hops, the characters in the current zone are
			// scanned.
			int j = GameState.zoneId+1;
			this.lastStepTime = System.currentTimeMillis();		
			final GameScreen gameScreen = GameScreen.getInstance();
			
			MapNpc npc = GameScreen.findNpc(13);
		
			if(npc != null && GameCharacter.findItem(37) < 0 && npc.status != 15)
			{	
				// Walks back near NPC 13 when farther than 22 on either axis, unless item 37 is
				// held or the NPC is in state 15.
				if(Math.abs(npc.x  - GameCharacter.getPlayer().x) > 22 || Math.abs(npc.y  - GameCharacter.getPlayer().y) > 22)
				{				
					GameConstants.sleep(100L);
					GameCharacter.moveTo(npc.x, npc.y);
					GameConstants.sleep(100L);
				}
			}		
			
			ActionSender.getInstance().openZoneList();
			SyncGate.waitForZoneList();
				
			// Zone hopping goes up by one and wraps to 2 when it reaches zonePlayers.length, so zones 0
			// and 1 are never picked by the wrap.
			if(j == gameScreen.zonePlayers.length)
			{
				j = 2;
			}
			
			int i;
			// The index of item 37 is passed to changeZone when held, otherwise -1.
			if(GameCharacter.findItem(37) >= 0)
			{
				i = GameCharacter.findItem(37);
			}			
			else
			{
				i = -1;
			}
			
			ActionSender.getInstance().changeZone(j,i);
			zoneIndex = j;
			GameState.waitForLoad();
			return;
		}
		
		for(int j = 0;j < GameScreen.characters.size(); j++)
		{
			boolean alreadyBeaten = false;
			final GameCharacter other = (GameCharacter)GameScreen.characters.elementAt(j);			
			// Names in beatenNames[0..beatenCount) were already beaten in this task and are skipped. The
			// self-check here only runs when beatenCount > 0; the condition below excludes self anyway.
			for(int i = 0;i < beatenCount; i++)
			{
				if(other.name.equals(beatenNames[i]) || other.name.equals(GameCharacter.getPlayer().name) || other.id < 0)	
				{
					alreadyBeaten = true;
					break;
				}
			}
			if(!other.name.equals(GameCharacter.getPlayer().name) && other.visible 
					&& other.id > 0 && alreadyBeaten != true && other.hp > 0 && (Math.abs(GameCharacter.getPlayer().level - other.level)<= 10)
					&& other.status != 14 && other.status !=5 && other.status !=15)
			{
				// A target is taken if it is in pk mode 3, or if the player's own pk mode is 3, 4
				// or 5.
				if(other.pkType == 3 || gameCharacter.pkType == 5 || gameCharacter.pkType == 4 || gameCharacter.pkType == 3)
				{
					tenpk = other.name;	
					GameScreen.showMessage(tenpk);
					pkPhase = 1;
					this.lastStepTime = System.currentTimeMillis();
					return;
				}
			}
		}
	}
	
	
	protected final void attackPk()
	{
		final GameCharacter gameCharacter = GameCharacter.getPlayer();
		if(!isStunned())
		{
			if(activeSkill != null)
			{
				SkillSlot currentSkill = activeSkill;
				
				// With rotation on, skills[rotationSkill] is used and advanceSkillRotation() moves to the next.
				if(SSkill.rotateSkills)
				{
					currentSkill = (SkillSlot)gameCharacter.skills.elementAt(rotationSkill);
					advanceSkillRotation();
				}
				
				if(currentSkill.template.type != 2)
				{						
						
						if(System.currentTimeMillis() - currentSkill.lastUse >= currentSkill.cooldown)
						{
							emptyTargets.removeAllElements();
							pkTargets.removeAllElements();

							for(int j = 0;j < GameScreen.characters.size(); j++)
							{
								final GameCharacter other = (GameCharacter)GameScreen.characters.elementAt(j);

								scannedCharacter = other;
								if(other.name.equals(tenpk) && other.visible && other.id > 0 && pkTargets.size() < 2)
								{
									pkTargets.addElement(other);
							
									if(Math.abs(gameCharacter.x  - other.x) <= 50 && Math.abs(gameCharacter.y  - other.y) <= 50)	
									{										
										ActionSender.getInstance().selectSkill(currentSkill.template.id);
										ActionSender.getInstance().attack(emptyTargets,pkTargets,2);
													
										// A dead target, or one in state 14, 5 or 15, is recorded
										// in beatenNames so checkpk will not pick it again. Then the search
										// restarts with pk mode 0.
										if(!(other.hp > 0) || (other.status == 14 || other.status ==5 || other.status ==15)) 
										{
											beatenNames[beatenCount] = other.name;
											beatenCount++;	
											tenpk = "";
											pkPhase = 0;
											ActionSender.getInstance().setPkMode(0);
											this.lastStepTime = System.currentTimeMillis();
										
											gameCharacter.focusedChar = null;
										}

										
										// The cooldown stamp is refreshed only once cooldown + 2
										// ms has passed, so the earlier cooldown check keeps the
										// next cast from coming too soon.
										if(System.currentTimeMillis() - currentSkill.lastUse >= currentSkill.cooldown + 2L)
										{
											GameConstants.sleep(2L);												
											currentSkill.lastUse = System.currentTimeMillis();
											currentSkill.used = true;
											if(!GameConstants.muteSkillText)
											{
												gameCharacter.showText(GameScreen.skillNames[currentSkill.template.id], 0);
											}												
										}
										break;
									}
									else
									{
										GameCharacter.moveTo(other.x, other.y);
										break;
									}	
								}																
							}	
								// The check uses the last character looked at. If the loop broke
								// on tenpk it passes; otherwise the target is treated as lost and
								// the search restarts. An empty character list also counts as
								// lost.
								if(scannedCharacter.name.equals(tenpk)&& GameScreen.characters.size() != 0)
								{
									
								}
								else
								{						
									pkPhase = 0;
									ActionSender.getInstance().setPkMode(0);
									this.lastStepTime = System.currentTimeMillis();
									return;
								}
						}
				}
				else if(currentSkill.template.type == 2)
				{
					ActionSender.getInstance().castSelf();
						
				}	
				
			}
		}
	}
	
	public final void tranv() throws InterruptedException
	{
		if (GameState.mapId != 1)
		{
			if(!GameCharacter.hasItem(37))
			{
				travelTo(1,-2,-1,-1);	
			}
			else
			{
				sudungvbl(1);
			}
		}
		
		GameScreen.showMessage("Trả NV");
		GameScreen.focusNpc(2);
		GameConstants.sleep(200L);		
		ActionSender.getInstance().selectMenu(2, 1, 1);
		GameConstants.sleep(200L);
		// The partner is told the arena or pk task is over.
		if(loainv == 3 || loainv == 5)
		{
			GameConstants.guitinnhan(menudv.opponentNames, "demquaemtuyetlam");
		}		
		// State 11 puts back the starting gear before the next task is asked for.
		trangthai = 11;
		trangthai1 = 0;
		loainv = 0;	
		this.lastTaskTime =  System.currentTimeMillis();
		this.lastStepTime = System.currentTimeMillis();
	}
	
	public final void maclaido()
	{
		GameScreen.showMessage("Mặc lại đồ");
		ActionSender.getInstance().requestInventory(GameScreen.player.name);
		boolean anySlotDiffers = false;
		InventoryItem equipped[] = GameScreen.player.equipped;
		for(int i = 0; i < 10;i++)
		{
			if(dobandau[i] != null && equipped[i] != null && equipped[i].template.name.equals(dobandau[i]))
			{
				GameConstants.sleep(1L);
			}
			else if(dobandau[i] != null && (equipped[i] == null || !equipped[i].template.name.equals(dobandau[i])))
			{	
				anySlotDiffers = true;
				for(int k = 0; k < GameCharacter.getPlayer().bag.length; k++)
				{
					GameConstants.sleep(1L);
					final InventoryItem bagItem = GameCharacter.getPlayer().bag[k];
					if(bagItem != null && bagItem.template.name.equals(dobandau[i]))
					{
						ActionSender.getInstance().useItem(k);
						break;
					}		
				}
			}
		}
		
		this.lastTaskTime =  System.currentTimeMillis();
		
		// Stays in state 11 while any slot differed, retrying every 500 ms until all match.
		if(anySlotDiffers)
		{
			return;
		}
		if(!anySlotDiffers)
		{
			trangthai = 0;
		}
	}
	
	/**
	 * Returns null for any shop id not listed.
	 */
	private final InventoryItem[] getShopItems(int shopId) {
		switch (shopId) {
		case 2:
			return GameScreen.shop2;
		case 16:
			return GameScreen.shop16;
		case 17:
			return GameScreen.shop17;
		case 18:
			return GameScreen.shop18;
		case 19:
			return GameScreen.shop19;
		case 20:
			return GameScreen.shop20;
		case 21:
			return GameScreen.shop21;
		case 22:
			return GameScreen.shop22;
		case 23:
			return GameScreen.shop23;
		case 24:
			return GameScreen.shop24;
		case 25:
			return GameScreen.shop25;
		case 26:
			return GameScreen.shop26;
		case 27:
			return GameScreen.shop27;
		case 28:
			return GameScreen.shop28;
		case 29:
			return GameScreen.shop29;
		default:
			return null;			
		}
	}
	
	
	private final int checkhlct()
	{
		ActionSender.getInstance().requestInventory(GameScreen.player.name);
		for(int i=0;i<GameCharacter.getPlayer().bag.length;i++)
		{
			final InventoryItem item = GameCharacter.getPlayer().bag[i];
			if(item != null && item.template.id == 257)
			{
				return i;
			}
		}
		// 999 means none; callers compare against it.
		return 999;	
	}
	
	private final int checkdvp()
	{
		ActionSender.getInstance().requestInventory(GameScreen.player.name);
		for(int i=0;i<GameCharacter.getPlayer().bag.length;i++)
		{
			final InventoryItem item = GameCharacter.getPlayer().bag[i];
			if(item != null && item.template.id == 705)
			{
				return i;
			}
		}
		return 999;	
	}
	
	/**
	 * Moves one id-242 item from the chest first, then returns its bag index, or 999.
	 */
	private final int checkbaohiem()
	{
		ActionSender.getInstance().requestInventory(GameScreen.player.name);
		final InventoryItem chest[] = GameScreen.player.chest;
		for(int i=0;i<chest.length;i++)
		{
			if(chest[i] != null && chest[i].template.id == 242)
			{
				ActionSender.getInstance().takeFromChest(chest[i].itemId);
				break;
			}
		}
		
		for(int i=0;i<GameCharacter.getPlayer().bag.length;i++)
		{
			final InventoryItem item = GameCharacter.getPlayer().bag[i];
			if(item != null && item.template.id == 242)
			{
				return i;
			}
		}
		return 999;	
	}
	
	public final void tachdo() throws InterruptedException
	{
		GameScreen.showMessage("Tách đồ");
		ActionSender.getInstance().requestInventory(GameScreen.player.name);
		int vitri = 0;
		// Splitting runs only when tachdo is set; otherwise the task is handed in.
		if(tachdo)
		{
			boolean found = false;
			if (GameState.mapId == 22)
			{
				for(int i = 0; i < GameCharacter.getPlayer().bag.length; i++)
				{
					if(GameCharacter.getPlayer().bag[i] != null && GameCharacter.getPlayer().bag[i].template.name.equals(donangcap) && GameCharacter.getPlayer().bag[i].upgrade == 8)
					{
						found = true;
						vitri = i;
						GameScreen.splitTarget = GameCharacter.getPlayer().bag[i];
						break;
					}		
				}
				if(found)
				{				
					GameConstants.sleep(100L);
					
					GameScreen.focusNpc(6);
					
					GameConstants.sleep(500L);
					ActionSender.getInstance().selectMenu(6, 2, 0);
					
					GameConstants.sleep(500L);
					
					GameManager.refreshScreen();
					
					GameScreen.splitTarget = GameCharacter.getPlayer().bag[vitri];
					ActionSender.getInstance().splitItem(GameScreen.splitTarget);
					
					GameConstants.sleep(500L);
					
					if(!GameCharacter.hasItem(37))
					{
						travelTo(23,-2,-1,-1);	
					}
					else
					{
						sudungvbl(22);
					}
							
						// The state stays 12, so the next cycle looks for another +8 item to
						// split.
						return;
				}
				else
				{
					tachdo = false;
					if(Fa >= Fb)
					{
						trangthai = 10;
						return;
					}
					// With nothing left to split and the task unfinished, back to state 20 with
					// sub-state 0 to pick a new item.
					trangthai = 20;
					trangthai1 = 0;
				}
			}
			else
			{
				if(!GameCharacter.hasItem(37))
				{
					travelTo(22,-2,-1,-1);	
				}
				else
				{
					sudungvbl(22);
				}
			}
		}
		else
		{
			trangthai = 10;
		}
	}
	
	public final void sudungdvp()
	{
		// Once the item is used, state 0 asks for a new task. Otherwise one is bought when
		// currency is 5 or more and used next cycle. With too little currency, the option is
		// turned off.
		if(checkdvp() != 999 && menudv.autoDanhVongPhu)
		{
			ActionSender.getInstance().useItem(checkdvp());
			SyncGate.pauseOnLock();
			trangthai = 0;
			lastTaskTime = System.currentTimeMillis();
		}
		else if(menudv.autoDanhVongPhu && checkdvp() == 999 && GameCharacter.getPlayer().currency >= 5)
		{
			ActionSender.getInstance().buyItem(14, 33, 1);
			SyncGate.pauseOnLock();	
		}
		else if(menudv.autoDanhVongPhu && checkdvp() == 999 && GameCharacter.getPlayer().currency < 5)
		{
			menudv.autoDanhVongPhu = false;
			trangthai = 0;
			lastTaskTime = System.currentTimeMillis();
		}
		else if(menudv.autoDanhVongPhu == false)
		{
			trangthai = 0;
			lastTaskTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Callers call this only after hasItem(37). Destination 1 maps to index 0 and 22 to index 5;
	 * other values do nothing.
	 */
	public final void sudungvbl(int destination)
	{
		ActionSender.getInstance().requestInventory(GameScreen.player.name);
		int transportSlot = 0;
		for(int i=0;i<GameCharacter.getPlayer().bag.length;i++)
		{
			final InventoryItem item = GameCharacter.getPlayer().bag[i];
			if(item != null && item.template.id == 37)
			{
				transportSlot = i;
				break;
			}
		}
		switch(destination)
		{
			case 1:
				ActionSender.getInstance().useTransportItem(GameCharacter.getPlayer().bag[transportSlot].itemId, 0);
				GameState.waitForLoad();
				break;
			case 22:
				ActionSender.getInstance().useTransportItem(GameCharacter.getPlayer().bag[transportSlot].itemId, 5);
				GameState.waitForLoad();
				break;
		}
	}
	public final void pkgiamhieuchien() throws InterruptedException
	{
		ActionSender.getInstance().requestInventory(GameScreen.player.name);
		GameConstants.sleep(100L);
		hieuchien =  GameScreen.player.hostility;
		GameConstants.sleep(100L);
		
		// Hostility 0 returns to the task.
		if(hieuchien == 0)
		{
			trangthai = 20;
			return;
		}
		
		if(menudv.hieuChienUseHlct)
		{
			if(GameState.mapId != menudv.hieuChienMap)
			{
				travelTo(menudv.hieuChienMap,0,-1,-1);
			}
			else
			{
				ActionSender.getInstance().setPkMode(3);
				GameConstants.sleep(500L);
				GameScreen.showMessage(String.valueOf(hieuchien));
			}		
		}
		else
		{
			// One id-257 item is used per call while any is held. With none left, the task resumes
			// even if hostility is still above 0.
			if(!menudv.hieuChienUseHlct && checkhlct() != 999  && hieuchien > 0)
			{
				ActionSender.getInstance().useItem(checkhlct());
				GameConstants.sleep(10L);
				hieuchien =  GameScreen.player.hostility;
			}
			else if(!menudv.hieuChienUseHlct && (checkhlct() == 999 || hieuchien == 0))
			{
				trangthai = 20;
			}
		}
	}
	
	/**
	 * When true, finishing switches to upgradeAuto instead of idle.
	 */
	public static boolean quaylaiup=false;
	
	/**
	 * Same mapping as dvong, so maxmuado is set before the first dvong call.
	 */
	static
	{
		if(menudv.autoBuyIndex == 0)
		{
			maxmuado = 0;
		}
		else if(menudv.autoBuyIndex == 1)
		{
			maxmuado = 40;
		}
		else if(menudv.autoBuyIndex == 2)
		{
			maxmuado = 50;
		}
		else if(menudv.autoBuyIndex == 3)
		{
			maxmuado = 60;
		}
		else if(menudv.autoBuyIndex == 4)
		{
			maxmuado = 70;
		}
		else if(menudv.autoBuyIndex == 5)
		{
			maxmuado = 999;
		}
	}
	
}
