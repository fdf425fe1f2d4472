/**
 * Created by WinEn to keep the registers in memory; nothing is stored in it yet.
 */
public class HoldingValues
{
}
