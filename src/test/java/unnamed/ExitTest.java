/*
 * Opens the exit prompt, which starts with index 1 selected; FIRE there returns to the main menu.
 * Moving UP and pressing FIRE ends the MIDlet, clearing mainMenu and setting BaseCanvas.stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends Player {

    @Test
    public void exitStartsOnNoWhichReturnsAndYesEndsTheMidlet() {
        chooseInMenu("Выход");
        ListMenu prompt = menu.prompt;
        assertSame(prompt, screen());
        assertEquals("Выйти из игры?", header(prompt));
        assertEquals(1, prompt.list.getSelectedIndex());

        press(FIRE);
        waitFor("the menu", () -> screen() == menu.session);
        assertNotNull(midlet.mainMenu);

        chooseInMenu("Выход");
        // UP moves the selection from index 1 to index 0, the option that ends the MIDlet.
        press(UP);
        press(FIRE);
        waitFor("the end of the MIDlet", () -> midlet.mainMenu == null);
        assertTrue(BaseCanvas.stopped);
    }
}
