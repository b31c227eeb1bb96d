// Stands in for the file the data-binding compiler would generate.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  public DataBinderMapperImpl() {
    addMapper(new knx.insidecontrol.DataBinderMapperImpl());
  }
}
