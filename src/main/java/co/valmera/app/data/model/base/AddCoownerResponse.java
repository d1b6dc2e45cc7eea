package co.valmera.app.data.model.base;

import f.m.d.v.a;
import f.m.d.v.c_2;

/**
 * Response whose "data" holds a single NameId for the added co-owner.
 */
public class AddCoownerResponse extends BaseResponseModel {

    @a
    @c_2("data")
    private NameId data;

    public NameId getData() {
        return data;
    }

    public void setData(NameId data) {
        this.data = data;
    }

}
