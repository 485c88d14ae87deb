/*
 * Wraps the option list under model; the option Response reads it through getModel.
 */
package api.mtop.ju.model.option.get;

import java.util.ArrayList;

public class ModelResponse {

    private ArrayList<Option> model;

    public ArrayList<Option> getModel() {
        return model;
    }

    public void setModel(ArrayList<Option> model) {
        this.model = model;
    }
}
