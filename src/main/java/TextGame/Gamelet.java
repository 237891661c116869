package TextGame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMenu;
import unnamed.StyleSet;

/**
 * Клиентская часть игры. 
 */
public class Gamelet extends MIDlet {

    private static MIDlet midlet;
    private static Display display;
    
    /** Путь к папке с ресурсами */
    public static final String resPath = "/";
    
    /** 
     * Возвращает путь к файлам ресурсов.
     *
     * @param path Относительный путь в папке res
     * @return Путь к файлу
     */
    public static String fullPath(String path) {
        // For example, fullPath("dialogs.txt") gives "/dialogs.txt".
        return resPath + path;
    }
    
    /** Ссылка на приложение из свойства WAP-link в jad */
    public static String wapLink;
    
    /** 
     * Создаёт новый Gamelet.
     */
    public Gamelet() { 
        // These statics are set only here, so getDisplay and getInstance return null until this
        // constructor has run.
        display = Display.getDisplay(this);
        midlet = this;
    }

    /**  
     * Дополнительная инициализация при старте; по умолчанию ничего не делает.
     */ 
    public void init() {}
    

    /**   
     * Инициализация при старте.
     * Создаёт главное меню.
     */ 
    public void startApp() {
        // startApp runs again after every pause. The null check keeps the existing menu and its
        // saved state instead of rebuilding them on resume. destroyApp clears the field.
        if (mainMenu == null) {
            wapLink = getAppProperty("WAP-link");
            // init runs after wapLink is read, so an override can use it, and before the menu is
            // created.
            init(); 
            mainMenu = new StyleSet(this).createMenu();
            mainMenu.showSession();
        }
    }
    
    /**
     * Пауза игры
     */
    public void pauseApp() {}
    
    /**
     * Выход из игры.
     *
     * @param unconditional безусловное завершение
     */
    public void destroyApp(boolean unconditional) {
        mainMenu = null;
    }

	public MainMenu mainMenu;
	
	/**  
	 * Получить главный MIDlet приложения
	 */
	public static MIDlet getInstance(){
		return midlet;
	}
	
	/**
	 * Возвращает экземпляр <i>Display</i>
	 * 
	 * @return display
	 */
	public static Display getDisplay(){
		return display;
	}
}
