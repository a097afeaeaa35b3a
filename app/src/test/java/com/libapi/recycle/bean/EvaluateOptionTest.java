/*
 * Checks EvaluateOption with two model groups. Each group holds one screen question whose option
 * id differs per model, 50 and 60, so the test can tell which group's questions are active after
 * the model index changes.
 */
package com.libapi.recycle.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class EvaluateOptionTest {

    /**
     * Builds a group with a single screen question that has two answers, ids 1 and 2, so selecting
     * index 1 yields answer id 2.
     */
    private static OptionGroup model(int productId, String name, int screenOptionId) {
        EvaluationOption screen = new EvaluationOption(screenOptionId, "Screen", "1",
                new ArrayList<>(Arrays.asList(new OptionItem(1, "Intact"), new OptionItem(2, "Cracked"))));
        return new OptionGroup(productId, name, new ArrayList<>(Arrays.asList(screen)));
    }

    @Test
    public void choosingAnotherModelSwitchesTheQuestionsAndPutsThatModelFirst() {
        EvaluateOption option = new EvaluateOption("e1", 7001,
                new ArrayList<>(Arrays.asList(model(1001, "Galaxy S10", 50), model(1002, "Galaxy S10 5G", 60))));
        assertTrue(option.hasModelOption());
        // The model question has one item per group, in list order, and starts selected at index
        // 0.
        EvaluationOption modelChoice = option.createModelOption("Model");
        assertEquals(2, modelChoice.getItems().size());
        assertEquals("Galaxy S10 5G", modelChoice.getItems().get(1).getText());
        assertEquals(0, modelChoice.getSelectedIndex());

        // After choosing index 1, the options are the second group's, and none is answered yet,
        // which reads as answer id -1.
        option.setModelIndex(1);
        EvaluationOption screen = option.getOptions().get(0);
        assertEquals(60, screen.getOptionId());
        assertEquals(-1, screen.getAnswerId());
        screen.setSelectedIndex(1);
        assertEquals(2, screen.getAnswerId());

        // Passing the answered questions back sets the product id to the chosen model's 1002 and
        // moves that group to the front.
        option.setSelectedOptions(new ArrayList<>(Arrays.asList(modelChoice, screen)));
        assertEquals(1002, option.getProductId());
        assertEquals(screen, option.getGroups().get(0).getOptions().get(0));
        // With a single group there is no model question to offer.
        assertFalse(new EvaluateOption("e2", 7001, new ArrayList<>(Arrays.asList(model(1003, "Mi 9", 70)))).hasModelOption());
    }
}
