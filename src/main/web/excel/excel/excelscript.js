/* Sheet switching for the .xls page: each sheet is a div whose id is the sheet's name. */
function onTabClick(showingName, hidingName) {
    var hiding = document.getElementById(hidingName);
    if (hiding) {
        hiding.style.display = 'none';
    }
    document.getElementById(showingName).style.display = 'block';
}
